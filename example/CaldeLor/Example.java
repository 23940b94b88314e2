package CaldeLor;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The library's example: reads a numbered series of files as one stream and strips the ANSI
 * escape sequences from it.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        Path folder = Files.createTempDirectory("parts");
        String[] parts = {
            "\u001b]0;build log\u0007\u001b[1mStep one\u001b[0m done\n",
            "\u001b[32mStep two\u001b[0m done\n",
            "\u001b[31mStep three\u001b[0m failed\n"
        };
        for (int i = 0; i < parts.length; i++) {
            Files.writeString(folder.resolve("part_" + i + ".txt"), parts[i]);
        }

        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (InputStream in = new NumberedFileInputStream(folder.resolve("part_?.txt").toString())) {
            in.transferTo(raw);
        }
        byte[] clean = new AnsiEscapeFilter().filter(raw.toByteArray());
        System.out.print(new String(clean, StandardCharsets.UTF_8));
    }
}
