/*
 * Checks how Plate splits its wells into sections, how fills and dropout work, and how a plate
 * file round-trips through PlateFileWriter and PlateFileReader.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules of plate sections, fills, dropout and the plate file.
 */
public class PlateTest {

	/**
	 * With only two cells, any drawn rank of 2 or more is drawn again, so every placed cell is a
	 * copy of one of these two.
	 */
	private final List<Integer[]> cells = List.of(new Integer[] {0, 10, 20, 30}, new Integer[] {1, 11, 21, 31});

	@Test
	public void sectionsSetCellsPerWellAndReadBackAsPopulations() {
		// The section of well w is w * 3 / 10 in integer division. Wells 0 to 3 give 0, wells 4 to
		// 6 give 1 and wells 7 to 9 give 2.
		Plate plate = new Plate(10, 0.0, new Integer[] {1, 2, 3});
		plate.fillWells("cells", cells, 4.0);
		int[] sizes = plate.getWells().stream().mapToInt(List::size).toArray();
		assertArrayEquals(new int[] {1, 1, 1, 1, 2, 2, 2, 3, 3, 3}, sizes);
		assertArrayEquals(new Integer[] {1, 2, 3}, new Plate("plate", plate.getWells()).getPopulations());
	}

	@Test
	public void dropoutLosesSequencesOfCopiesOnly() {
		// With a dropout rate of 1.0, nextDouble() is always below the rate, so every sequence is
		// lost.
		Plate lost = new Plate(5, 1.0, new Integer[] {4});
		lost.fillWellsExponential("cells", cells, 0.1);
		lost.getWells().forEach(well -> well.forEach(cell -> assertArrayEquals(new Integer[] {-1, -1, -1, -1}, cell)));
		// The fill changes clones, so the sample's own cell keeps its values.
		assertEquals(0, cells.get(0)[0]);
		Plate kept = new Plate(5, 0.0, new Integer[] {4});
		kept.fillWellsExponential("cells", cells, 0.1);
		kept.getWells().forEach(well -> well.forEach(cell -> assertTrue(cell[0] >= 0 && cell[3] >= 0)));
	}

	@Test
	public void fillsWithNoCellsLeaveWellsEmpty() {
		Plate plate = new Plate(3, 0.0, new Integer[] {2});
		// The empty-list check returns at once; without it, no drawn rank could ever fall inside
		// the list.
		plate.fillWells("cells", new ArrayList<>(), 1.0);
		plate.getWells().forEach(well -> assertTrue(well.isEmpty()));
	}

	@Test
	public void plateFileReadsBackExactly(@TempDir Path dir) {
		String file = dir.resolve("plate").toString();
		// The wells cover a partly lost cell, an empty well (written as an empty line) and a fully
		// lost cell.
		List<List<Integer[]>> wells = List.of(List.of(new Integer[] {1, -1, 3, 4}, new Integer[] {5, 6, 7, 8}),
				List.of(), List.<Integer[]>of(new Integer[] {-1, -1, -1, -1}));
		new PlateFileWriter(file, new Plate("cells", wells)).writePlateFile();
		List<List<Integer[]>> read = new PlateFileReader(file).getWells();
		assertEquals(3, read.size());
		for (int w = 0; w < 3; w++) {
			assertArrayEquals(wells.get(w).toArray(), read.get(w).toArray());
		}
		assertTrue(new PlateFileReader(dir.resolve("missing").toString()).getWells().isEmpty());
	}
}
