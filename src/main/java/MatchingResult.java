import java.util.List;
import java.util.Map;

/**
 * The result of a CDR3 matching: the graph file, the parameters, the matched pairs and how many
 * of them the cell sample pairs too.
 */
public class MatchingResult {

	private final String graphFilename;
	private final Map<String, Object> parameters;
	private final List<Integer[]> pairs;

	/**
	 * Makes a matching result
	 * 
	 * @param graphFilename name of the graph file matched
	 * @param parameters parameter names and values, in print order
	 * @param pairs matched pairs: alpha, beta, wells shared, alpha occupancy, beta occupancy, and 1
	 *  if the cell sample pairs them, else 0
	 */
	public MatchingResult(String graphFilename, Map<String, Object> parameters, List<Integer[]> pairs) {
		this.graphFilename = graphFilename;
		this.parameters = parameters;
		this.pairs = pairs;
	}

	/**
	 * Returns the summary lines: pairs matched, correct, incorrect and error rate
	 * 
	 * @return summary lines
	 */
	public List<String> getSummary() {
		int correct = 0;
		for (Integer[] pair : pairs) {
			correct += pair[5];
		}
		int incorrect = pairs.size() - correct;
		double errorRate = pairs.isEmpty() ? 0.0 : (double) incorrect / pairs.size();
		return List.of("Pairs matched: " + pairs.size(), "Correct pairs: " + correct,
				"Incorrect pairs: " + incorrect, "Error rate: " + errorRate);
	}

	/**
	 * Returns the name of the graph file matched
	 * 
	 * @return graph file name
	 */
	public String getGraphFilename() {return graphFilename;}

	/**
	 * Returns the parameters of the matching
	 * 
	 * @return parameter names and values, in print order
	 */
	public Map<String, Object> getParameters() {return parameters;}

	/**
	 * Returns the matched pairs
	 * 
	 * @return pairs: alpha, beta, wells shared, alpha occupancy, beta occupancy, correct (1 or 0)
	 */
	public List<Integer[]> getPairs() {return pairs;}
}
