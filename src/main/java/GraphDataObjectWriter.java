import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Writes a graph data object to a file by Java serialization.
 */
public class GraphDataObjectWriter {

	private final String filename;
	private final GraphWithMapData data;

	/**
	 * Prepares a graph data object for writing
	 * 
	 * @param filename name of the file to write
	 * @param data graph data object to write
	 */
	public GraphDataObjectWriter(String filename, GraphWithMapData data) {
		this.filename = filename;
		this.data = data;
	}

	/**
	 * Writes the graph data object to the file. A write error is printed, not thrown.
	 */
	public void writeDataToFile() {
		try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(filename)))) {
			out.writeObject(data);
		} catch (IOException ex) {
			System.out.println(ex);
		}
	}
}
