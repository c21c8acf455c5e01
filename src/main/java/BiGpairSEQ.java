/**
 * This program simulates BiGpairSEQ, an adaptation of the 
 * pairSEQ algorithm for pairing T cell receptor sequences using graph theory.
 */
public class BiGpairSEQ {

	/**
	 * A graph connecting CDR3 alpha and beta sequences with weighted vertices and edges and data about their occupancy
	 */
	private static GraphWithMapData graphInMemory = null;
	/**
	 * File name of graph object saved in memory
	 */
	private static String graphFilename = null;
	
    /**
     * Entry point of the simulator.
     *
     * <p>
     * When run without arguments, the interactive console menu is started.
     * <p>
     * In the menu, you can select each option to choose what kind of simulation to manually run.
     * <p>
     * With arguments, the command line interface runs the one simulation mode they name.
     *  
     * @param args command line arguments
     */
    public static void main(String[] args) {
    	
    	// if no command line arguments, run interactive program
        if (args.length == 0) {
        	// With no arguments, control stays in the console menu until the user chooses to exit.
        	InteractiveInterface.startInteractive();
        } else {
        	CommandLineInterface.startCLI(args);
        }   
    }
 
	/**
	 * Returns the graph data object held in memory
	 * 
	 * @return graph data object in memory
	 */
	public static GraphWithMapData getGraph() {return graphInMemory;}

	
	/**
	 * Stores graph data object in memory
	 * 
	 * @param g graph data object to load into memory
	 */
	public static void setGraph(GraphWithMapData g) {
		// Release any graph already held before storing the new one, so this field only ever
		// references one graph.
		if (graphInMemory != null) {clearGraph();}
		graphInMemory = g;
	}
	
	/**
	 * Clears graph data object from memory
	 */
	public static void clearGraph() {
		graphInMemory = null;
		// Asks the JVM to reclaim the released graph; System.gc is only a request, so memory may
		// not be freed at once.
		System.gc();
	}
	
	/**
	 * Retrieves the graph file name from memory
	 * 
	 * @return graph file name
	 */
	public static String getGraphFilename() {return graphFilename;}
	/**
	 * Sets the graph file name in memory
	 * 
	 * @param filename graph file name
	 */
	public static void setGraphFilename(String filename) {graphFilename=filename;}
}
