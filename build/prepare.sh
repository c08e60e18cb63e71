#!/usr/bin/env bash
# Run by Maven in generate-sources (see pom.xml). Unpacks the AARs' classes into target/classes,
# makes R.java and the resource apk with Debian's aapt, and readies kotlinc's android-all copy and
# synthetic views plugin.
set -euo pipefail
T=target
rm -rf $T/aar-x && mkdir -p $T/aar-x $T/classes $T/generated-sources/r
res=() pkgs=()
for a in $T/aars/*.aar; do
    d=$T/aar-x/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*'
    done
    if [ -d "$d/res" ]; then
        # aapt v1 rejects three newer forms: <id name=>, format= on a redeclared android: attr,
        # and "@id/x" used before its "@+id/x".
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's/<id name=/<item type="id" name=/g' \
            -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' \
            -e 's/<attr format="[^"]*" (name="android:)/<attr \1/g' {} +
        find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
        res+=(-S "$d/res")
    fi
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
    -A src/main/assets -J $T/generated-sources/r -F $T/resources.ap_

# android-all carries Kotlin 1.9 module files that kotlinc 1.7.21 rejects.
zip -qd $T/tools/android-all.jar 'META-INF/*.kotlin_module' >/dev/null || true
# The served plugin is built for kotlin-compiler-embeddable; the Maven plugin runs the plain
# compiler: rewrite the relocated package prefix in the class files' constant pools.
python3 - $T/tools/kotlin-android-extensions.jar $T/tools/android-extensions-plugin.jar <<'PY'
import struct, sys, zipfile
SWAP = [(b"org/jetbrains/kotlin/com/intellij/", b"com/intellij/"),
        (b"org.jetbrains.kotlin.com.intellij.", b"com.intellij.")]
SIZES = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 9: 5, 10: 5, 11: 5, 12: 5, 15: 4, 16: 3, 17: 5, 18: 5, 19: 3, 20: 3}
def swap(b):
    for old, new in SWAP:
        b = b.replace(old, new)
    return b
def fix_class(c):
    count = struct.unpack(">H", c[8:10])[0]
    out, i, k = bytearray(c[:10]), 10, 1
    while k < count:
        tag = c[i]
        if tag == 1:
            n = struct.unpack(">H", c[i + 1:i + 3])[0]
            s = swap(c[i + 3:i + 3 + n])
            out += bytes([1]) + struct.pack(">H", len(s)) + s
            i += 3 + n
        else:
            out += c[i:i + SIZES[tag]]
            i += SIZES[tag]
            k += tag in (5, 6)
        k += 1
    return bytes(out + c[i:])
with zipfile.ZipFile(sys.argv[1]) as src, zipfile.ZipFile(sys.argv[2], "w", zipfile.ZIP_DEFLATED) as dst:
    for e in src.infolist():
        data = src.read(e)
        dst.writestr(e.filename, fix_class(data) if e.filename.endswith(".class") else swap(data))
PY
