// Called by PrivacyActivity once a page has loaded: writes the app's and the company's names in.
function fill(cls, name) {
    var nodes = document.getElementsByClassName(cls);
    for (var i = 0; i < nodes.length; i++) nodes[i].textContent = name;
}
function textModify(name) { fill("app", name); }
function setCompany(name) { fill("company", name); }
