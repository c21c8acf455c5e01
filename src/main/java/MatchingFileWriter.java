import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

/**
 * Writes a matching result to a text file: the graph file, the parameters and the summary a line
 * each, then a CSV table of the matched pairs.
 */
public class MatchingFileWriter {

	private final String filename;
	private final MatchingResult results;

	/**
	 * Prepares a matching result for writing
	 * 
	 * @param filename name of the results file to write
	 * @param results matching result to write
	 */
	public MatchingFileWriter(String filename, MatchingResult results) {
		this.filename = filename;
		this.results = results;
	}

	/**
	 * Writes the matching result to the file
	 * 
	 * @throws IOException if the file cannot be written
	 */
	public void writeResultsToFile() throws IOException {
		try (PrintWriter out = new PrintWriter(filename)) {
			out.println("Graph file: " + results.getGraphFilename());
			for (Map.Entry<String, Object> parameter : results.getParameters().entrySet()) {
				out.println(parameter.getKey() + ": " + parameter.getValue());
			}
			results.getSummary().forEach(out::println);
			// the table of matched pairs
			out.println("Alpha CDR3,Beta CDR3,Overlap wells,Alpha occupancy,Beta occupancy,Correct (1 = yes)");
			for (Integer[] pair : results.getPairs()) {
				out.println(pair[0] + "," + pair[1] + "," + pair[2] + "," + pair[3] + "," + pair[4] + "," + pair[5]);
			}
		}
	}
}
