import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Reads a graph data object written by GraphDataObjectWriter.
 */
public class GraphDataObjectReader {

	private final GraphWithMapData data;

	/**
	 * Reads the graph data object of a file
	 * 
	 * @param filename name of the graph file
	 * @throws IOException if the file is missing, unreadable or holds no graph data object
	 */
	public GraphDataObjectReader(String filename) throws IOException {
		try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(filename)))) {
			data = (GraphWithMapData) in.readObject();
		} catch (ClassNotFoundException | ClassCastException ex) {
			throw new IOException(filename + " holds no graph data: " + ex.getMessage(), ex);
		}
	}

	/**
	 * Returns the graph data object read
	 * 
	 * @return graph data object
	 */
	public GraphWithMapData getData() {return data;}
}
