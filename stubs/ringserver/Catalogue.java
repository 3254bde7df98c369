package ringserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the ring service stand-in: the catalogue it serves, read from catalogue.txt beside
 * its code (one TAB-separated record a line, the first field naming the kind of record; see the
 * file's head). Audio and picture fields name files of the media folder.
 */
final class Catalogue {
    /** Records of each kind, in file order. */
    private final Map<String, List<String[]>> mRecords = new LinkedHashMap<String, List<String[]>>();

    Catalogue(File file) throws IOException {
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().length() == 0 || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t", -1);
            List<String[]> l = mRecords.get(f[0]);
            if (l == null) {
                l = new ArrayList<String[]>();
                mRecords.put(f[0], l);
            }
            l.add(Arrays.copyOfRange(f, 1, f.length));
        }
    }

    List<String[]> all(String kind) {
        List<String[]> l = mRecords.get(kind);
        return l == null ? new ArrayList<String[]>() : l;
    }

    String[] find(String kind, String id) {
        for (String[] r : all(kind)) {
            if (r[0].equals(id)) {
                return r;
            }
        }
        return null;
    }

    // ring fields
    static final int R_ID = 0, R_NAME = 1, R_SINGER = 2, R_DURATION = 3, R_AUDIO = 4, R_PIC = 5, R_CAT = 6,
            R_COL = 7, R_RANK = 8, R_WORDS = 9;

    /** Rings whose field (category, column or rank) is the given id; all rings for null. */
    List<String[]> rings(int field, String id) {
        List<String[]> out = new ArrayList<String[]>();
        for (String[] r : all("ring")) {
            if (id == null || id.length() == 0 || r[field].equals(id)) {
                out.add(r);
            }
        }
        return out;
    }

    /** Rings whose name, singer or keywords contain the word. */
    List<String[]> search(String word) {
        List<String[]> out = new ArrayList<String[]>();
        if (word == null) {
            return out;
        }
        word = word.trim();
        for (String[] r : all("ring")) {
            if (word.length() > 0 && (r[R_NAME].contains(word) || r[R_SINGER].contains(word) || r[R_WORDS].contains(word))) {
                out.add(r);
            }
        }
        return out;
    }
}
