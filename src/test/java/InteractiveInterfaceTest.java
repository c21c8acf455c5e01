import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the console menu through BiGpairSEQ.main with scripted input. The menu's Scanner wraps
 * System.in once per JVM, so this is the only menu test.
 */
public class InteractiveInterfaceTest {

	@TempDir
	Path dir;

	@Test
	public void menuRunsEachOption() throws Exception {
		String cells = dir.resolve("cells.csv").toString();
		String plate = dir.resolve("plate.txt").toString();
		String graph = dir.resolve("graph.ser").toString();
		String none = dir.resolve("none").toString();
		String script = String.join("\n",
				// 1: 300 cells, CDR1s shared by a factor of 3
				"1", cells, "3", "300",
				// 2: exponential plate, 60 wells in two sections, some dropout
				"2", cells, plate, "3", "0.6", "60", "2", "4", "12", "0.05",
				// rejected input makes nothing: no cells, a factor of 0, a section that is no number
				"1", none, "3", "0", "1", none, "0", "2", cells, none, "3", "0.6", "10", "2", "x",
				"3", cells, plate, graph,
				// 4 twice on the cached graph; an overlap percent of 150 becomes 0
				"4", graph, dir.resolve("first.txt").toString(), "2", "60", "60", "0",
				"4", graph, dir.resolve("second.txt").toString(), "2", "60", "60", "150",
				"3", dir.resolve("missing.csv").toString(), plate, graph,
				"9", "0", "");
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream(script.getBytes()));
		System.setOut(new PrintStream(out, true));
		try {
			BiGpairSEQ.main(new String[0]);
		} finally {
			System.setOut(console);
		}

		assertFalse(new File(none).exists());
		List<Integer[]> sample = new CellFileReader(cells).getCells();
		assertEquals(300, sample.size());
		List<List<Integer[]>> wells = new PlateFileReader(plate).getWells();
		assertEquals(60, wells.size());
		assertEquals(4, wells.get(0).size());
		assertEquals(12, wells.get(59).size());
		// the match is scored against the cell sample, and the second gives the same result
		List<String> result = Files.readAllLines(dir.resolve("first.txt"));
		assertEquals(result, Files.readAllLines(dir.resolve("second.txt")));
		Map<String, String> truth = new HashMap<>();
		sample.forEach(cell -> truth.put(cell[0].toString(), cell[1].toString()));
		List<String> rows = result.subList(result.indexOf(
				"Alpha CDR3,Beta CDR3,Overlap wells,Alpha occupancy,Beta occupancy,Correct (1 = yes)") + 1, result.size());
		assertTrue(rows.size() > 0);
		for (String row : rows) {
			String[] values = row.split(",");
			assertEquals(values[1].equals(truth.get(values[0])) ? "1" : "0", values[5]);
		}
		String printed = out.toString();
		assertTrue(printed.contains("No cell sample found."));
		assertTrue(printed.contains("readme.md"));
	}
}
