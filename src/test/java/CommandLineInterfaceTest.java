/*
 * Runs BiGpairSEQ.main with argument strings in which DIR becomes a temporary directory. It
 * captures standard output and standard error together, then checks the files written by reading
 * them back with the document's readers and the Plate constructor. Each step needs the file from
 * the step before it, so the cell file comes first, then the plate, the graph and the match.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs each command line mode through BiGpairSEQ.main and reads what it writes or prints.
 */
public class CommandLineInterfaceTest {

	@TempDir
	Path dir;

	// runs the program with arguments, returning what it printed to standard output and error
	private String run(String arguments) {
		// The original streams are kept so the finally block can restore them, even when main
		// throws.
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output and errors share one buffer, so a failure message from either stream reaches the
		// assertions.
		System.setOut(new PrintStream(printed, true));
		System.setErr(new PrintStream(printed, true));
		try {
			BiGpairSEQ.main(arguments.replace("DIR", dir.toString()).split(" "));
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return printed.toString();
	}

	// writes a cell file of 50 cells and an exponential plate DIR/plate1 of 20 wells
	private void makeCellsAndPlate() {
		run("-cells -o DIR/cells.csv -nc 50 -d 5");
		// The plate run writes DIR/plate1; with -np 1 that is the only plate file the later graph
		// runs use.
		run("-plates -c DIR/cells.csv -o DIR/plate -w 20 -np 1 -t 2 5 -err 0.0 -exponential -lambda 0.6");
	}

	@Test
	public void cellsWritesCellFile() {
		run("-cells -o DIR/cells.csv -nc 40 -d 4");
		assertEquals(40, new CellFileReader(dir.resolve("cells.csv").toString()).getCellCount());
	}

	@Test
	public void platesWritesEachFileOfEachDistribution() {
		run("-cells -o DIR/cells.csv -nc 50 -d 5");
		for (String distribution : new String[] {"-exponential -lambda 0.6", "-gaussian -stddev 5", "-poisson"}) {
			run("-plates -c DIR/cells.csv -o DIR/plate -w 12 -np 2 -t 1 3 -err 0.1 " + distribution);
			for (int i = 1; i <= 2; i++) {
				String file = dir.resolve("plate" + i).toString();
				// The rebuilding constructor takes its populations from runs of equal well sizes.
				// Dropout only sets sequences to -1 and removes no cells, so sections of one and
				// three cells read back as {1, 3}.
				Plate plate = new Plate(file, new PlateFileReader(file).getWells());
				assertEquals(12, plate.getWells().size());
				assertArrayEquals(new Integer[] {1, 3}, plate.getPopulations());
				// Deleting each plate file means the next distribution's run is checked on files
				// it wrote itself, not on files left by the run before.
				new File(file).delete();
			}
		}
	}

	@Test
	public void graphWritesGraphFile() throws Exception {
		makeCellsAndPlate();
		run("-graph -c DIR/cells.csv -p DIR/plate1 -o DIR/graph.ser");
		GraphWithMapData data = new GraphDataObjectReader(dir.resolve("graph.ser").toString()).getData();
		assertEquals(20, data.getNumWells());
		assertTrue(data.getGraph().edgeSet().size() > 0);
	}

	@Test
	public void matchPrintsSummaryOfGraphFile() {
		makeCellsAndPlate();
		run("-graph -c DIR/cells.csv -p DIR/plate1 -o DIR/graph.ser");
		String printed = run("-match -g DIR/graph.ser -low 2 -high 20 -occdiff 20 -ovper 0 -p DIR/plate1");
		assertTrue(printed.contains("Pairs matched: "), printed);
		assertTrue(printed.contains("Correct pairs: "), printed);
		// an unreadable graph file is reported, not thrown
		printed = run("-match -g DIR/missing.ser -low 2 -high 20 -occdiff 20 -ovper 0 -p DIR/plate1");
		// The failure must be the first thing printed, so nothing is printed before the graph file
		// is read.
		assertTrue(printed.startsWith("Reading graph file failed."), printed);
	}

	@Test
	public void twoModesFailParsing() {
		String printed = run("-cells -plates -o DIR/cells.csv -nc 5 -d 1");
		assertTrue(printed.startsWith("Parsing failed.  Reason: "), printed);
		// A parse failure must leave the temporary directory empty.
		assertEquals(0, dir.toFile().list().length);
	}
}
