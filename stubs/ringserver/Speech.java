package ringserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Part of the ring service stand-in: text to ring, handed on to Debian's espeak-ng and lame.
 * espeak-ng speaks the text with its Mandarin voice to a WAV file; a background track, when the
 * request names one, is decoded by lame and mixed under the speech (looped to its length); lame
 * makes the MP3 that is served.
 */
final class Speech {
    private Speech() {
    }

    /** The MP3 of the text spoken, over the background (an MP3 file, or null). */
    static byte[] ring(String text, File background) throws IOException, InterruptedException {
        File dir = Files.createTempDirectory("ringserver-tts").toFile();
        File txt = new File(dir, "text.txt"), wav = new File(dir, "speech.wav"), bg = new File(dir, "bg.wav"),
                mp3 = new File(dir, "ring.mp3");
        try {
            Files.write(txt.toPath(), text.getBytes(StandardCharsets.UTF_8));
            run("espeak-ng", "-v", "cmn", "-b", "1", "-f", txt.getPath(), "-w", wav.getPath());
            if (background != null && background.isFile()) {
                run("lame", "--quiet", "--decode", background.getPath(), bg.getPath());
                mix(wav, bg);
            }
            run("lame", "--quiet", wav.getPath(), mp3.getPath());
            return Files.readAllBytes(mp3.toPath());
        } finally {
            for (File f : new File[] { txt, wav, bg, mp3, dir }) {
                f.delete();
            }
        }
    }

    private static void run(String... cmd) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .start();
        if (p.waitFor() != 0) {
            throw new IOException(cmd[0] + " failed: " + p.exitValue());
        }
    }

    /** Adds the background's first channel at a quarter of its level under the 16-bit mono speech, in place. */
    private static void mix(File speech, File background) throws IOException {
        byte[] s = Files.readAllBytes(speech.toPath()), b = Files.readAllBytes(background.toPath());
        int sd = data(s), bd = data(b), step = 2 * le16(b, 22);
        long frames = (b.length - bd) / step;
        for (int i = sd; frames > 0 && i + 1 < s.length; i += 2) {
            int j = bd + (int) ((long) (i - sd) / 2 * le32(b, 24) / le32(s, 24) % frames) * step;
            int v = Math.max(-32768, Math.min(32767, (short) le16(s, i) + (short) le16(b, j) / 4));
            s[i] = (byte) v;
            s[i + 1] = (byte) (v >> 8);
        }
        Files.write(speech.toPath(), s);
    }

    /** Offset of a WAV file's samples: past its "data" chunk header. */
    private static int data(byte[] w) {
        int i = 12;
        while (i + 8 <= w.length && !new String(w, i, 4, StandardCharsets.US_ASCII).equals("data")) {
            i += 8 + le32(w, i + 4);
        }
        return i + 8;
    }

    private static int le16(byte[] b, int i) {
        return (b[i] & 0xff) | (b[i + 1] & 0xff) << 8;
    }

    private static int le32(byte[] b, int i) {
        return le16(b, i) | le16(b, i + 2) << 16;
    }
}
