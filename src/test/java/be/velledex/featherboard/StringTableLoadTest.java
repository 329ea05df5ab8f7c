package be.velledex.featherboard;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * Every class that decodes a string table in a static block gets past its
 * decoder with its table empty: it loads, or it stops afterwards on a hidden
 * (null) entry, never inside the decoder on the empty data.
 */
public class StringTableLoadTest {

	@Test
	public void everyStringTableClassLoads() throws IOException {
		Path root = Paths.get("src/main/java");
		List<String> failed = new ArrayList<>();
		int count = 0;
		try (Stream<Path> files = Files.walk(root)) {
			for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
				if (!new String(Files.readAllBytes(file)).contains("intern()"))
					continue;
				String name = root.relativize(file).toString().replace(".java", "").replace('/', '.');
				count++;
				try {
					Class<?> type = Class.forName(name, true, getClass().getClassLoader());
					for (Class<?> inner : type.getDeclaredClasses())
						Class.forName(inner.getName(), true, getClass().getClassLoader());
				} catch (Throwable e) {
					// A hidden entry (null) may stop it after its table; the empty data may not
					for (Throwable cause = e; cause != null; cause = cause.getCause())
						if (cause instanceof IndexOutOfBoundsException || cause instanceof ClassNotFoundException)
							failed.add(name + ": " + cause);
				}
			}
		}
		assertTrue(count >= 96, "string table classes found: " + count);
		assertTrue(failed.isEmpty(), String.join("\n", failed));
	}
}
