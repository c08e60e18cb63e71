/*
 * Value for a scanned file: path and size are fixed at construction, and only the sel flag
 * changes, which ImageAdapter reads to colour the cell. Nothing here checks that path exists or
 * that size is non-negative.
 */
package clear.phone.dashi.entity;

/**
 * A file found by a scan, with its size in bytes and whether the user has selected it.
 */
public class FileModel {
    private final String path;
    private final long size;
    private boolean sel;

    public FileModel(String path, long size) {
        this.path = path;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }
}
