/*
 * Builds OkHttp multipart Parts from strings, local files and content Uris. The text helpers send
 * null as an empty string. The optional and file helpers return null when there is nothing to
 * send, and build skips a null file part, so its list holds the text parts followed by at most one
 * file. uriToPart reads the whole Uri content into memory and resolves the MIME type and the file
 * name through the ContentResolver, with fallbacks.
 */
package com.lorlaria.animein.network.core;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.MultipartBody.Part;
import okhttp3.RequestBody;

public final class MultipartUtils {

    private MultipartUtils(){}

    private static final MediaType TEXT = MediaType.parse("text/plain");


    private static final MediaType BIN  = MediaType.parse("application/octet-stream");

    //-->> buat potongan data "teks" untuk multipart

    public static Part textPart(String field, String val) {
        // A null filename makes this a plain form field rather than a file part.
        return Part.createFormData(
                field,
                null,
                RequestBody.create(TEXT, val == null ? "" : val)
        );
    }


    //-->> seperti textPart, tapi kalau kosong lebih baik dilewati saja
    public static Part optionalTextPart(String field, @Nullable String val) {
        // TextUtils.isEmpty is true for null and "", but whitespace such as " " is still sent.
        if (TextUtils.isEmpty(val)) return null;
        return textPart(field, val);
    }

    //-->> buat potongan file dari path lokal; kalau path ok ambil nama file-nya juga
    public static Part filePart(String field, @Nullable String path) {
        if (TextUtils.isEmpty(path)) return null;
        File f = new File(path);
        // A missing path or a directory yields null, which callers must handle.
        if (!f.exists() || !f.isFile()) return null;

        // The body is always sent as octet-stream whatever the file extension, and OkHttp reads
        // the file when the request is written, not now.
        RequestBody rb = RequestBody.create(BIN, f);

        return Part.createFormData(field, f.getName(), rb);
    }

    //-->> buat potongan file dengan mime manual (misal "image/jpeg" atau "application/pdf")
    public static Part filePart(String field, @Nullable File f, @Nullable String mime) {
        if (f == null || !f.exists() || !f.isFile()) return null;

        // A malformed mime string makes MediaType.parse return null, leaving the part without a
        // content type.
        MediaType mt = !TextUtils.isEmpty(mime) ? MediaType.parse(mime) : BIN;

        RequestBody rb = RequestBody.create(mt, f);

        return Part.createFormData(field, f.getName(), rb);
    }

    //-->> masukkan banyak field teks sekaligus (dari Map) ke daftar Part yang diberikan

    public static void addTextParts(List<Part> dst, Map<String, String> fields) {
        if (dst == null || fields == null) return;

        // Parts follow the Map's iteration order, so a LinkedHashMap keeps the field order.
        for (Map.Entry<String, String> e : fields.entrySet()) {
            dst.add(textPart(e.getKey(), e.getValue()));
        }
    }

    //-->> buat multipart lengkap: banyak teks + (opsional) satu file di akhir

    public static List<Part> build(Map<String, String> fields, @Nullable String fileField, @Nullable String filePath) {
        List<Part> parts = new ArrayList<>();

        // masukkan semua field teks
        addTextParts(parts, fields);

        // kalau ada file, tambahkan juga
        Part fp = filePart(fileField, filePath);

        if (fp != null) parts.add(fp);

        return parts;
    }

    //-->> konversi Uri (galeri/kamera) ke Part multipart

    @Nullable
    public static MultipartBody.Part uriToPart(@NonNull Context context, @NonNull String field, @NonNull Uri uri) throws IOException {
        ContentResolver cr = context.getContentResolver();

        String mime = resolveMimeType(cr, uri);

        // The provider and the extension lookup both failed, so a generic binary type is used.
        if (mime == null) mime = "application/octet-stream";

        String name = resolveFileName(cr, uri);

        if (name == null) name = "upload";

        byte[] bytes = readAllBytes(cr, uri);

        // An empty stream or a null stream produces no part rather than an empty upload.
        if (bytes == null || bytes.length == 0) return null;

        RequestBody rb = RequestBody.create(MediaType.parse(mime), bytes);

        return MultipartBody.Part.createFormData(field, name, rb);
    }

    @NonNull
    public static RequestBody text(String s) {
        String v = (s == null) ? "" : s;
        // Returns a bare RequestBody rather than a Part, with null sent as an empty string.
        return RequestBody.create(MediaType.parse("text/plain"), v);
    }

    @Nullable
    private static byte[] readAllBytes(@NonNull ContentResolver cr, Uri uri) throws IOException {
        // try-with-resources closes the stream. openInputStream failures propagate as IOException
        // out of uriToPart.
        try (InputStream in = cr.openInputStream(uri)) {
            if (in == null) return null;
            try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
                byte[] buf = new byte[8 * 1024];
                int n;
                // read returns -1 at end of stream, which ends the loop.
                while ((n = in.read(buf)) > 0) {
                    bos.write(buf, 0, n);
                }
                return bos.toByteArray();
            }
        }
    }

    @Nullable
    private static String resolveFileName(@NonNull ContentResolver cr, Uri uri) {
        Cursor c = null;
        try {
            c = cr.query(uri, null, null, null, null);
            if (c != null) {
                int idx = c.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                // moveToFirst is needed because a new cursor sits before its first row.
                if (idx >= 0 && c.moveToFirst()) {
                    String n = c.getString(idx);
                    if (n != null && !n.trim().isEmpty()) return n;
                }
            }
        } catch (Exception ignore) {
        } finally {
            // The cursor is closed in finally, even when the query or a read throws.
            if (c != null) c.close();
        }
        // fallback ke last segment path
        String seg = uri.getLastPathSegment(); // (misal: /document/1000028475)
        // The last segment may be a bare id with no extension, in which case resolveMimeType finds
        // no type from it.
        if (seg != null && !seg.trim().isEmpty()) return seg;
        return null;
    }

    @Nullable
    private static String resolveMimeType(@NonNull ContentResolver cr, Uri uri) {
        String mime = null;
        //-->> coba dari resolver/provider
        try { mime = cr.getType(uri); } catch (Exception ignore) {}
        // The provider's type wins. The name is only resolved, with a second query, when the
        // provider reports none.
        if (mime != null) return mime;

        String name = resolveFileName(cr, uri);

        if (name != null) {
            // A name without an extension gives an empty extension, which matches no MIME type, so
            // the method returns null.
            String ext = MimeTypeMap.getFileExtensionFromUrl(name);
            if (ext != null) {
                MimeTypeMap map = MimeTypeMap.getSingleton();
                // Lowercasing lets a name like PHOTO.JPG still match the lowercase extension
                // table.
                String m = map.getMimeTypeFromExtension(ext.toLowerCase());
                if (m != null) return m;
            }
        }
        return null;
    }
}
