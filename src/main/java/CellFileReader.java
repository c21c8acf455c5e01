import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a cell sample CSV file written by CellFileWriter.
 */
public class CellFileReader {

	private final String filename;
	private final List<Integer[]> cells = new ArrayList<>();

	/**
	 * Reads the cells of a cell sample file. A missing or unreadable file is reported and leaves
	 * no cells.
	 * 
	 * @param filename name of the cell sample file
	 */
	public CellFileReader(String filename) {
		this.filename = filename;
		try {
			List<String> lines = Files.readAllLines(Path.of(filename));
			// skip the header row
			for (String line : lines.subList(Math.min(1, lines.size()), lines.size())) {
				cells.add(toCell(line.split(",")));
			}
		} catch (IOException | RuntimeException ex) {
			System.out.println("Unable to read cell sample file " + filename + ": " + ex);
			cells.clear();
		}
	}

	// a cell from its four sequence values, as the cell and plate files write them
	static Integer[] toCell(String[] values) {
		return new Integer[] {Integer.valueOf(values[0]), Integer.valueOf(values[1]),
				Integer.valueOf(values[2]), Integer.valueOf(values[3])};
	}

	/**
	 * Returns the name of the file read
	 * 
	 * @return cell sample file name
	 */
	public String getFilename() {return filename;}

	/**
	 * Returns the cells read, in file order
	 * 
	 * @return list of cells
	 */
	public List<Integer[]> getCells() {return cells;}

	/**
	 * Returns the number of cells read
	 * 
	 * @return cell count
	 */
	public Integer getCellCount() {return cells.size();}
}
