import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.jgrapht.Graph;
import org.jgrapht.alg.matching.MaximumWeightBipartiteMatching;
import org.jgrapht.graph.DefaultWeightedEdge;
import org.jgrapht.graph.MaskSubgraph;
import org.jgrapht.graph.SimpleWeightedGraph;

/**
 * The simulation steps: generating distinct cells, building the occupancy overlap graph of a
 * sample plate and matching CDR3 alphas to betas on it.
 */
public class Simulator {

	private static final Random rand = new Random();

	/**
	 * Generates a sample of distinct cells. Every CDR3 is distinct; alphas are 0 to numCells - 1
	 * and betas numCells to 2 * numCells - 1, paired at random. The CDR1s of each chain are drawn
	 * from a pool of numCells / cdr1Freq values (at least one).
	 * 
	 * @param numCells number of cells (0 or less gives an empty sample)
	 * @param cdr1Freq factor by which distinct CDR3s outnumber CDR1s
	 * @return the cell sample
	 */
	public static CellSample generateCellSample(Integer numCells, Integer cdr1Freq) {
		// beta CDR3s in random order, to pair with the alphas
		List<Integer> betas = new ArrayList<>();
		for (int i = 0; i < numCells; i++) {
			betas.add(numCells + i);
		}
		Collections.shuffle(betas, rand);
		// CDR1 pools lie past the CDR3 numbers, alpha pool first
		int pool = Math.max(1, numCells / cdr1Freq);
		List<Integer[]> cells = new ArrayList<>();
		for (int i = 0; i < numCells; i++) {
			cells.add(new Integer[] {i, betas.get(i), 2 * numCells + rand.nextInt(pool),
					2 * numCells + pool + rand.nextInt(pool)});
		}
		return new CellSample(cells);
	}

	/**
	 * Builds the occupancy overlap graph of a plate. Lost sequences (-1) are ignored, and a CDR3
	 * counts once per well however many copies it has.
	 * 
	 * @param cells the cell sample the plate was filled from, for the true pairs
	 * @param plate the sample plate
	 * @param verbose print progress lines
	 * @return the graph with its occupancy data
	 */
	public static GraphWithMapData makeGraph(List<Integer[]> cells, Plate plate, boolean verbose) {
		SimpleWeightedGraph<Integer, DefaultWeightedEdge> graph = new SimpleWeightedGraph<>(DefaultWeightedEdge.class);
		Set<Integer> alphas = new HashSet<>();
		Set<Integer> betas = new HashSet<>();
		Map<Integer, Integer> occupancy = new HashMap<>();
		if (verbose) {
			System.out.println("Mapping CDR3s of " + plate.getWells().size() + " wells");
		}
		for (List<Integer[]> well : plate.getWells()) {
			// the CDR3s found in this well
			Set<Integer> wellAlphas = new HashSet<>();
			Set<Integer> wellBetas = new HashSet<>();
			for (Integer[] cell : well) {
				if (cell[0] != -1) {
					wellAlphas.add(cell[0]);
				}
				if (cell[1] != -1) {
					wellBetas.add(cell[1]);
				}
			}
			for (Set<Integer> found : List.of(wellAlphas, wellBetas)) {
				for (Integer cdr3 : found) {
					graph.addVertex(cdr3);
					occupancy.merge(cdr3, 1, Integer::sum);
				}
			}
			alphas.addAll(wellAlphas);
			betas.addAll(wellBetas);
			// every alpha and beta of the well share one more well
			for (Integer alpha : wellAlphas) {
				for (Integer beta : wellBetas) {
					DefaultWeightedEdge edge = graph.getEdge(alpha, beta);
					if (edge == null) {
						graph.setEdgeWeight(graph.addEdge(alpha, beta), 1.0);
					} else {
						graph.setEdgeWeight(edge, graph.getEdgeWeight(edge) + 1.0);
					}
				}
			}
		}
		// the true pairs of the cell sample, to score matches against
		Map<Integer, Integer> truePairs = new HashMap<>();
		for (Integer[] cell : cells) {
			truePairs.put(cell[0], cell[1]);
		}
		if (verbose) {
			System.out.println("Graph made: " + alphas.size() + " alphas, " + betas.size() + " betas, "
					+ graph.edgeSet().size() + " edges");
		}
		return new GraphWithMapData(graph, alphas, betas, occupancy, truePairs, plate.getWells().size(),
				plate.getSourceFile());
	}

	/**
	 * Matches CDR3 alphas to betas by maximum weight bipartite matching on the edges within the
	 * limits, and scores the pairs against the cell sample. The graph itself is not changed.
	 * 
	 * @param data graph with occupancy data
	 * @param dataFilename name of the graph file
	 * @param lowThreshold fewest wells a pair must share
	 * @param highThreshold most wells a pair may share
	 * @param maxOccupancyDiff largest difference in alpha and beta occupancy
	 * @param minOverlapPercent least wells shared, as a percent of each CDR3's occupancy
	 * @param verbose print the summary
	 * @return the matching result
	 */
	public static MatchingResult matchCDR3s(GraphWithMapData data, String dataFilename, Integer lowThreshold,
			Integer highThreshold, Integer maxOccupancyDiff, Integer minOverlapPercent, boolean verbose) {
		SimpleWeightedGraph<Integer, DefaultWeightedEdge> graph = data.getGraph();
		Map<Integer, Integer> occupancy = data.getOccupancy();
		// a view that drops the edges outside the limits (edges run from alpha to beta)
		Graph<Integer, DefaultWeightedEdge> kept = new MaskSubgraph<>(graph, v -> false, e -> {
			double weight = graph.getEdgeWeight(e);
			int alphaOccupancy = occupancy.get(graph.getEdgeSource(e));
			int betaOccupancy = occupancy.get(graph.getEdgeTarget(e));
			return weight < lowThreshold || weight > highThreshold
					|| Math.abs(alphaOccupancy - betaOccupancy) > maxOccupancyDiff
					|| weight * 100 < (double) minOverlapPercent * alphaOccupancy
					|| weight * 100 < (double) minOverlapPercent * betaOccupancy;
		});
		List<Integer[]> pairs = new ArrayList<>();
		for (DefaultWeightedEdge edge : new MaximumWeightBipartiteMatching<>(kept, data.getAlphas(), data.getBetas())
				.getMatching().getEdges()) {
			Integer alpha = graph.getEdgeSource(edge);
			Integer beta = graph.getEdgeTarget(edge);
			pairs.add(new Integer[] {alpha, beta, (int) graph.getEdgeWeight(edge), occupancy.get(alpha),
					occupancy.get(beta), beta.equals(data.getTruePairs().get(alpha)) ? 1 : 0});
		}
		pairs.sort(Comparator.comparing(pair -> pair[0]));
		Map<String, Object> parameters = new LinkedHashMap<>();
		parameters.put("Plate file", data.getSourceFile());
		parameters.put("Wells", data.getNumWells());
		parameters.put("Low threshold", lowThreshold);
		parameters.put("High threshold", highThreshold);
		parameters.put("Maximum occupancy difference", maxOccupancyDiff);
		parameters.put("Minimum overlap percent", minOverlapPercent);
		MatchingResult result = new MatchingResult(dataFilename, parameters, pairs);
		if (verbose) {
			result.getSummary().forEach(System.out::println);
		}
		return result;
	}
}
