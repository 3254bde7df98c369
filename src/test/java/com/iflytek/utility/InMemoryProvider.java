package com.iflytek.utility;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Test fixture: a content provider keeping rows in memory, one table per uri path
 * (e.g. the media store's audio table or the contacts table). Rows are addressed by
 * "path/id"; a selection of the form "column=?" is matched.
 */
public class InMemoryProvider extends ContentProvider {

    /**
     * Public, so tests can seed and inspect rows directly. Tables and rows keep insertion order.
     */
    public final Map<String, Map<Long, ContentValues>> tables = new LinkedHashMap<>();
    /**
     * The next id for insert. put raises it past any explicit id so later inserts never reuse one.
     */
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * The table name is the path without a trailing numeric id. For example,
     * external/audio/media/5 gives "external/audio/media". The authority is not part of the name.
     */
    private static String table(Uri uri) {
        List<String> seg = uri.getPathSegments();
        if (!seg.isEmpty() && isId(seg.get(seg.size() - 1))) {
            seg = seg.subList(0, seg.size() - 1);
        }
        return String.join("/", seg);
    }

    private static boolean isId(String s) {
        // Digits only. An empty segment does not match.
        return s.matches("\\d+");
    }

    /**
     * Null when the uri has no trailing id, meaning the whole table.
     */
    private static Long id(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && isId(last) ? Long.valueOf(last) : null;
    }

    private Map<Long, ContentValues> rows(Uri uri) {
        // An unknown table is created empty on first access, even by a query or delete.
        return tables.computeIfAbsent(table(uri), k -> new LinkedHashMap<>());
    }

    public ContentValues put(Uri tableUri, long id, ContentValues values) {
        // Copied so later changes to the caller's values do not reach the stored row. The given id
        // overrides any _id in values.
        ContentValues v = new ContentValues(values);
        v.put("_id", id);
        rows(tableUri).put(id, v);
        nextId = Math.max(nextId, id + 1);
        return v;
    }

    private List<ContentValues> select(Uri uri, String selection, String[] args) {
        List<ContentValues> out = new ArrayList<>();
        Long id = id(uri);
        for (Map.Entry<Long, ContentValues> e : rows(uri).entrySet()) {
            if (id != null && !id.equals(e.getKey())) {
                continue;
            }
            // Only "column=?" is matched, against args[0] as a string. Any other selection matches
            // every row. A row without the column never matches.
            if (selection != null && selection.endsWith("=?")) {
                String col = selection.substring(0, selection.length() - 2).trim();
                if (!String.valueOf(args[0]).equals(e.getValue().getAsString(col))) {
                    continue;
                }
            }
            out.add(e.getValue());
        }
        return out;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        List<ContentValues> found = select(uri, selection, selectionArgs);
        String[] cols = projection;
        if (cols == null) {
            // With no projection, the columns are the first row's keys, or just _id when nothing
            // matched. Other rows get null for keys they lack.
            cols = found.isEmpty() ? new String[] {"_id"}
                    : found.get(0).keySet().toArray(new String[0]);
        }
        MatrixCursor c = new MatrixCursor(cols);
        for (ContentValues v : found) {
            Object[] row = new Object[cols.length];
            for (int i = 0; i < cols.length; i++) {
                row[i] = v.get(cols[i]);
            }
            c.addRow(row);
        }
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = nextId++;
        put(uri, id, values);
        // Only insert notifies observers; update and delete do not.
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<ContentValues> found = select(uri, selection, selectionArgs);
        for (ContentValues v : found) {
            // select returns the stored rows themselves, so this merges into them in place.
            v.putAll(values);
        }
        return found.size();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<ContentValues> found = select(uri, selection, selectionArgs);
        // Removal uses ContentValues equality. Each stored row holds its own _id, so only the
        // selected rows go.
        rows(uri).values().removeAll(found);
        return found.size();
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any uri.
        return null;
    }
}
