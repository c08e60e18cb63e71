// Stand-in for an image compression library (not served here): decodes a picture, scales it down
// to fit inside the maximum width and height keeping its aspect ratio (never up), and writes it in
// the chosen format and quality into the chosen folder.
package f.g.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class b {
    private final float maxWidth;
    private final float maxHeight;
    private final int quality;
    private final String fileName;
    private final Bitmap.CompressFormat format;
    private final String folder;

    private b(a builder) {
        maxWidth = builder.maxWidth;
        maxHeight = builder.maxHeight;
        quality = builder.quality;
        fileName = builder.fileName;
        format = builder.format;
        folder = builder.folder;
    }

    public static a b(Context context) {
        return new a(context);
    }

    /** Writes the compressed copy of file and returns it. */
    public File g(File file) throws IOException {
        Bitmap source = BitmapFactory.decodeFile(file.getPath());
        if (source == null) {
            throw new IOException("Cannot decode " + file);
        }
        float scale = Math.min(1f, Math.min(maxWidth / source.getWidth(), maxHeight / source.getHeight()));
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        String extension = format == Bitmap.CompressFormat.JPEG ? ".jpg" : "." + format.name().toLowerCase();
        File out = new File(folder, fileName + extension);
        try (OutputStream stream = new FileOutputStream(out)) {
            scaled.compress(format, quality, stream);
        }
        return out;
    }

    public static class a {
        private float maxWidth = Float.MAX_VALUE;
        private float maxHeight = Float.MAX_VALUE;
        private int quality = 80;
        private String fileName = String.valueOf(System.currentTimeMillis());
        private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        private String folder;

        a(Context context) {
            folder = context.getCacheDir().getPath();
        }

        public a f(float maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public a e(float maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public a g(int quality) {
            this.quality = quality;
            return this;
        }

        public a d(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public a b(Bitmap.CompressFormat format) {
            this.format = format;
            return this;
        }

        public a c(String folder) {
            this.folder = folder;
            return this;
        }

        public b a() {
            return new b(this);
        }
    }
}
