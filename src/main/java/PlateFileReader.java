import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the wells of a plate file written by PlateFileWriter.
 */
public class PlateFileReader {

	private final String filename;
	private final List<List<Integer[]>> wells = new ArrayList<>();

	/**
	 * Reads the wells of a plate file. A missing or unreadable file is reported and leaves no
	 * wells.
	 * 
	 * @param filename name of the plate file
	 */
	public PlateFileReader(String filename) {
		this.filename = filename;
		try {
			for (String line : Files.readAllLines(Path.of(filename))) {
				// an empty line is an empty well
				List<Integer[]> well = new ArrayList<>();
				for (String cell : line.isEmpty() ? new String[0] : line.split(",")) {
					well.add(CellFileReader.toCell(cell.split(":")));
				}
				wells.add(well);
			}
		} catch (IOException | RuntimeException ex) {
			System.out.println("Unable to read sample plate file " + filename + ": " + ex);
			wells.clear();
		}
	}

	/**
	 * Returns the name of the file read
	 * 
	 * @return plate file name
	 */
	public String getFilename() {return filename;}

	/**
	 * Returns the wells read, in plate order
	 * 
	 * @return cells of each well
	 */
	public List<List<Integer[]>> getWells() {return wells;}
}
