import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringJoiner;

import org.junit.jupiter.api.Test;

/**
 * The rules of cell sample generation, graph building and matching.
 */
public class SimulatorTest {

	@Test
	public void cellSampleHasDistinctCDR3sAndSharedCDR1s() {
		List<Integer[]> cells = Simulator.generateCellSample(1000, 10).getCells();
		assertEquals(1000, cells.size());
		Set<Integer> cdr3s = new HashSet<>();
		Set<Integer> alphaCDR1s = new HashSet<>();
		for (Integer[] cell : cells) {
			cdr3s.add(cell[0]);
			cdr3s.add(cell[1]);
			alphaCDR1s.add(cell[2]);
		}
		// no CDR3 repeats, within a chain or across the two
		assertEquals(2000, cdr3s.size());
		assertTrue(alphaCDR1s.size() <= 100 && alphaCDR1s.size() > 50, alphaCDR1s.size() + " CDR1s");
		// a factor larger than the cell count still leaves one CDR1
		assertEquals(1, Simulator.generateCellSample(5, 10).getCells().stream().map(cell -> cell[3]).distinct().count());
		assertTrue(Simulator.generateCellSample(0, 1).getCells().isEmpty());
	}

	private static Integer[] cell(int alpha, int beta) {
		return new Integer[] {alpha, beta, 900, 901};
	}

	/*
	 * 12 wells. Alpha 1 and beta 101 share wells 0-5, alpha 2 and beta 102 wells 6-7, alpha 3 and
	 * beta 103 wells 8-9 while alpha 3 is in wells 8-11 too; alpha 4, whose beta is never found,
	 * shares well 0 with beta 101.
	 */
	private static GraphWithMapData graph() {
		List<List<Integer[]>> wells = new ArrayList<>();
		for (int w = 0; w < 12; w++) {
			List<Integer[]> well = new ArrayList<>();
			well.add(w < 6 ? cell(1, 101) : w < 8 ? cell(2, 102) : w < 10 ? cell(3, 103) : cell(3, -1));
			wells.add(well);
		}
		// a second copy and lost sequences add nothing
		wells.get(0).addAll(List.of(cell(1, 101), cell(4, -1), cell(-1, -1)));
		List<Integer[]> sample = List.of(cell(1, 101), cell(2, 102), cell(3, 103), cell(4, 104));
		return Simulator.makeGraph(sample, new Plate("plate", wells), false);
	}

	// the matched pairs as "alpha-beta:correct", by alpha
	private static String match(GraphWithMapData data, int low, int high, int occupancyDiff, int percent) {
		StringJoiner pairs = new StringJoiner(" ");
		for (Integer[] pair : Simulator.matchCDR3s(data, "graph", low, high, occupancyDiff, percent, false).getPairs()) {
			pairs.add(pair[0] + "-" + pair[1] + ":" + pair[5]);
		}
		return pairs.toString();
	}

	@Test
	public void graphCountsEachCDR3OncePerWell() {
		GraphWithMapData data = graph();
		assertEquals(6, data.getOccupancy().get(1));
		assertEquals(4, data.getOccupancy().get(3));
		assertEquals(6.0, data.getGraph().getEdgeWeight(data.getGraph().getEdge(1, 101)));
		assertFalse(data.getGraph().containsVertex(-1));
		assertEquals(Set.of(1, 2, 3, 4), data.getAlphas());
	}

	@Test
	public void matchingKeepsOnlyEdgesWithinLimits() {
		GraphWithMapData data = graph();
		int max = Integer.MAX_VALUE;
		String all = "1-101:1 2-102:1 3-103:1";
		assertEquals(all, match(data, 1, max, max, 0));
		assertEquals("1-101:1", match(data, 3, max, max, 0));
		// without the true edge of beta 101, alpha 4 takes it: a wrong pair
		assertEquals("2-102:1 3-103:1 4-101:0", match(data, 1, 5, max, 0));
		assertEquals("1-101:1 2-102:1", match(data, 1, max, 1, 0));
		// 2 wells shared of alpha 3's 4 is 50 percent
		assertEquals(all, match(data, 1, max, max, 50));
		assertEquals("1-101:1 2-102:1", match(data, 1, max, max, 51));
		// the filters leave the graph itself unchanged
		assertEquals(all, match(data, 1, max, max, 0));
		assertEquals(4, data.getGraph().edgeSet().size());
	}
}
