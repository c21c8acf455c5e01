import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

/**
 * Writes a sample plate to a text file: one line a well, the well's cells separated by ",", a
 * cell's four sequences joined by ":", a lost sequence as -1 and an empty well as an empty line.
 */
public class PlateFileWriter {

	private final String filename;
	private final Plate plate;

	/**
	 * Prepares a plate for writing
	 * 
	 * @param filename name of the plate file to write
	 * @param plate plate to write
	 */
	public PlateFileWriter(String filename, Plate plate) {
		this.filename = filename;
		this.plate = plate;
	}

	/**
	 * Writes the plate to the file. A write error is printed, not thrown.
	 */
	public void writePlateFile() {
		try (PrintWriter out = new PrintWriter(filename)) {
			for (List<Integer[]> well : plate.getWells()) {
				// cells of one well on one line
				StringBuilder line = new StringBuilder();
				for (Integer[] cell : well) {
					if (line.length() > 0) {
						line.append(',');
					}
					line.append(cell[0]).append(':').append(cell[1]).append(':')
						.append(cell[2]).append(':').append(cell[3]);
				}
				out.println(line);
			}
		} catch (IOException ex) {
			System.out.println(ex);
		}
	}
}
