import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes a cell sample to a CSV file: a header row, then one row a cell, most frequent first.
 */
public class CellFileWriter {

	private final String filename;
	private final CellSample sample;

	/**
	 * Prepares a cell sample for writing
	 * 
	 * @param filename name of the CSV file to write
	 * @param sample cell sample to write
	 */
	public CellFileWriter(String filename, CellSample sample) {
		this.filename = filename;
		this.sample = sample;
	}

	/**
	 * Writes the cell sample to the file. A write error is printed, not thrown.
	 */
	public void writeCellsToFile() {
		try (PrintWriter out = new PrintWriter(filename)) {
			out.println("Alpha CDR3,Beta CDR3,Alpha CDR1,Beta CDR1");
			// one row a cell, in frequency rank order
			for (Integer[] cell : sample.getCells()) {
				out.println(cell[0] + "," + cell[1] + "," + cell[2] + "," + cell[3]);
			}
		} catch (IOException ex) {
			System.out.println(ex);
		}
	}
}
