package CaldeLor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StreamsTest {

    private static String filter(AnsiEscapeFilter f, String text) {
        return new String(f.filter(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }

    @Test
    void filterStripsColourAndTitleSequences() {
        assertEquals("red plain end",
            filter(new AnsiEscapeFilter(), "\u001b[31mred\u001b[0m\u001b(B plain\u001b]0;title\u0007 end"));
    }

    @Test
    void reusableBufferClones() throws Exception {
        ReusableBuffer buffer = new ReusableBuffer();
        Object copy = buffer.clone();
        assertNotSame(buffer, copy);
        assertInstanceOf(ReusableBuffer.class, copy);
    }

    @Test
    void filterKeepsStateAcrossCalls() {
        AnsiEscapeFilter f = new AnsiEscapeFilter();
        String first = filter(f, "\u001b[31mred\u001b[0m plain\u001b]0;ti");
        assertEquals("red plain end", first + filter(f, "tle\u0007 end"));
    }

    @Test
    void numberedFilesReadAsOneStream(@TempDir Path dir) throws Exception {
        for (int i = 0; i < 3; i++) {
            Files.writeString(dir.resolve("part_" + i + ".txt"), "p" + i + ";");
        }
        try (NumberedFileInputStream in = new NumberedFileInputStream(dir.resolve("part_?.txt").toString())) {
            assertEquals("p0;p1;p2;", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertEquals(3, in.getFileIndex());
        }
    }

    @Test
    void missingFirstFileIsCode4(@TempDir Path dir) {
        for (String name : new String[] { "absent.txt", "absent_?.txt" }) {
            CryptoException e = assertThrows(CryptoException.class,
                () -> new NumberedFileInputStream(dir.resolve(name).toString()));
            assertEquals(4, e.getCode());
        }
    }

    @Test
    void edDsaCurveCheck() {
        assertEquals(4, new EdDsaParameterSpec(4).getCurveId());
        assertEquals(280, assertThrows(CryptoException.class, () -> new EdDsaParameterSpec(2)).getCode());
    }

    @Test
    void comparatorSortsIgnoringCase() {
        String[] names = { "beta", "Alpha", "gamma", "ALPHA2" };
        Arrays.sort(names, new CaseInsensitiveComparator());
        assertArrayEquals(new String[] { "Alpha", "ALPHA2", "beta", "gamma" }, names);
    }
}
