import java.io.IOException;
import java.util.InputMismatchException;
import java.util.List;
import java.util.Scanner;

/**
 * Console menu. All state is static, and one Scanner wraps System.in for the whole run.
 */
public class InteractiveInterface {

	// console scanner for user menu and file menu input
	static final Scanner sc = new Scanner(System.in);

	// user input
	static int input;
	/**
	 * Set only by menu option 0. Once it is true, the loop ends and System.in is closed.
	 */
	static boolean quit = false;
	
	/**
     * Starts the interactive console menu.
     *
     * <p>
     * The interactive menu first prompts for a simulation type.
     * <p>
     * After the simulation type has been selected, parameter prompts appear to define the details of the simulation.
     */
    public static void startInteractive() {

		// Each pass shows the menu and runs one option; input errors caught inside an option
		// return here.
		while (!quit) {

			System.out.println();
			System.out.println("--------BiGPairSEQ SIMULATOR--------");
			System.out.println("ALPHA/BETA T CELL RECEPTOR MATCHING");
			System.out.println("  USING WEIGHTED BIPARTITE GRAPHS  ");
			System.out.println("------------------------------------");
			System.out.println("Please select an option:");
			System.out.println("1) Generate a population of distinct cells");
			System.out.println("2) Generate a sample plate of T cells");
			System.out.println("3) Generate CDR3 alpha/beta occupancy data and overlap graph");
			System.out.println("4) Simulate bipartite graph CDR3 alpha/beta matching (BiGpairSEQ)");
			System.out.println("9) About/Acknowledgments");
			System.out.println("0) Exit");

			try {
				// read menu selection
				input = sc.nextInt();
				switch (input) {
					// exits simulator
					case 0:
						quit = true;

						break;
						
					// make a CellSample file
					case 1:
						makeCells();
						break;
						
					// make a PlateFile
					case 2:
						makePlate();
						break;
						
					// make a graph (with data about occupancy overlap) file
					case 3:
						makeCDR3Graph();
						break;
						
					// simulate BiGpairSEQ
					case 4:
						matchCDR3s();
						break;
						
					// acknowledgements						
					case 9:
						acknowledge();
						break;
					
					// invalid
					default:
						// Unknown menu numbers go through the same handler as input that is not a
						// number.
						throw new InputMismatchException("Invalid input.");
				}
				// validate user input
			} catch (InputMismatchException ex) {
				// sc.nextLine() drops the rest of the line, with any token that nextInt rejected.
				// Without it, the same bad token would be read again on every pass and the menu
				// would loop forever.
				System.out.println(ex);
				// reset bad scanner input
				sc.nextLine();
			} catch (IOException ex) {
				// the scanner read nothing wrong, so no input is dropped
				System.out.println(ex);
			}
		}
		// Closing this Scanner also closes System.in, so the menu cannot be restarted in the same
		// JVM.
		sc.close();
		
    } // end of startInteractive() method
	
    /* Menu Option Parameter Methods
	 * 	makeCells()
	 * 	makePlate()
	 * 	makeCDR3Graph()
	 * 	matchCDR3s()
	 * 	acknowledge()
	 */
	
	/**
	 * Menu option method to generate a population of distinct cells
	 */
	private static void makeCells() {

    	// simulation parameters
		String filename = null;
		// If input fails partway, the option returns to the menu and nothing is generated.
		Integer numCells = 0;
		Integer cdr1Freq = 1; // by default, equal numbers of CDR3s and CDR1s

		// starting parameter
		try {

			System.out.println("\nSimulated T-Cells consist of integer values representing:");
			System.out.println("* a pair of alpha and beta CDR3 peptides (unique within simulated population)");
			System.out.println("* a pair of alpha and beta CDR1 peptides (not necessarily unique).");
			System.out.println("\nThe cells will be written to a CSV file.");
			
			// user input parameter --- SIMULATION FILENAME ---
			System.out.print("Please enter a file name: ");
			filename = sc.next();
						
			System.out.println("\nCDR3 sequences are more diverse than CDR1 sequences.");
			System.out.println("Please enter the factor by which distinct CDR3s outnumber CDR1s: ");
			// Input that is not an integer jumps to the catch, which leaves numCells at its
			// default of 0.
			cdr1Freq = sc.nextInt();
			if (cdr1Freq < 1) {
				throw new InputMismatchException("Factor must be a positive integer.");
			}
			
			// user input inputParameter --- LIBRARY SIZE ---
			System.out.print("\nPlease enter the number of T-cells to generate: ");
			numCells = sc.nextInt();
			if (numCells <= 0) {
				throw new InputMismatchException("Number of cells must be a positive integer.");
			}
			
		// validate user input
		} catch (InputMismatchException ex) {
			System.out.println(ex);
			// reset bad sc.nextInt input
			sc.nextLine();
			return;
		}

		// GENERATE SYNTHETIC T CELLS
		
		CellSample sample = Simulator.generateCellSample(numCells, cdr1Freq);

		// assert is checked only when the JVM runs with -ea; otherwise a null name goes straight
		// to CellFileWriter.
		assert filename != null;
		// open new file to save cells
		CellFileWriter writer = new CellFileWriter(filename, sample);
		// write simulated T cells to file    	
		writer.writeCellsToFile();

	} // end of makeCells() menu option method
	
	/**
	 * Menu option method to generate a sample plate file with a set number of wells.
	 */
	private static void makePlate() {
		
    	// simulation parameters
		String cellFile = null;
		String filename = null;
		Double stdDev = 0.0;
		Integer numWells = 0;
		Integer[] concentrations = {1};
		Double dropOutRate = 0.0;

		boolean poisson = false;
		boolean exponential = false;
		// This lambda is used when the selection falls to the default case, which switches to
		// exponential without prompting for a value.
		double lambda = 1.5;
		
		// starting parameter
		try {

			System.out.println("\nSimulated sample plates consist of:");
			System.out.println("* a number of wells");
			System.out.println("  * separated into one or more sections");
			System.out.println("    * each of which has a set quantity of cells per well");
			System.out.println("    * selected from a statistical distribution of distinct cells");
			System.out.println("    * with a set dropout rate for individual sequences within a cell");
			System.out.println("\nMaking a sample plate requires a population of distinct cells");

			// user input parameter --- CELL SAMPLE FILENAME ---
			System.out.print("Please enter name of an existing cell sample file: ");
			cellFile = sc.next();
						
			// user input parameter --- SAMPLE PLATE FILENAME ---
			System.out.println("\nThe sample plate will be written to a CSV file");
			System.out.print("Please enter a name for the output file: ");
			filename = sc.next();

			/*
			 * user input inputParameter 
			 * --- PLATE FREQUENCY DISTRIBUTION AND VALUE ---
			 */
			System.out.println("\nSelect T-cell frequency distribution function");
			System.out.println("1) Poisson");
			System.out.println("2) Gaussian");
			System.out.println("3) Exponential");
			System.out.println("(Note: approximate distribution in original paper is exponential, lambda = 0.6)");
			System.out.println("(lambda value approximated from slope of log-log graph in figure 4c)");
			System.out.println("(Note: wider distributions are more memory intensive to match)");

			System.out.print("Enter selection value: ");
			input = sc.nextInt();

			// Poisson and Gaussian both fill wells with fillWells below; only the exponential
			// choice uses a separate fill routine.
			switch (input) {
				
				 //--- POISSON SELECTED ---
				case 1:
					// use square root of number of cells (to be determined from input file) for Poisson
					poisson = true;					
					break;
				
				// --- GAUSSIAN DISRTIBUTION SELECTED ---
				case 2:
					// specify standard deviation for normal distribution
					System.out.println("How many distinct T-cells within one standard deviation of peak frequency?");
					System.out.println("(Note: wider distributions are more memory intensive to match)");
					stdDev = sc.nextDouble();
					// A non-positive standard deviation is rejected before any later prompt
					// appears.
					if (stdDev <= 0.0) {
						throw new InputMismatchException("Value must be positive.");
					}
					break;

				// EXPONENTIAL DISTRIBUTION SELECTED
				case 3:
					// specify lambda for exponential distribution
					exponential = true;
					System.out.println("Please enter lambda value for exponential distribution.");
					// --- LAMBDA ---
					lambda = sc.nextDouble();
					if (lambda <= 0.0) {
						throw new InputMismatchException("Value must be positive.");
					}
					break;

				// DEFAULT
				default:
					System.out.println("Invalid input. Defaulting to exponential.");
					exponential=true;
					break;
			}

			/*
			 * user input inputParameter 
			 * --- PLATE SIZE / cell quantity ---
			 */
			System.out.print("\nNumber of wells on plate: ");
			numWells = sc.nextInt();
			if (numWells < 1) {
				throw new InputMismatchException("No wells on plate");
			}

			System.out.println("\nThe plate can be evenly sectioned to allow multiple concentrations of T-cells/well");
			System.out.println("How many sections would you like to make (minimum 1)?");
			Integer numSections = sc.nextInt();
			if (numSections < 1) {
				throw new InputMismatchException("Too few sections.");
			} else if (numSections > numWells) {
				throw new InputMismatchException("Cannot have more sections than wells.");
			}

			int i = 1; // current section
			concentrations = new Integer[numSections];
			// loop through sections of the plate
			while (numSections > 0) {
				System.out.print("Enter number of T-cells per well in section " + i + ": ");
				concentrations[i - 1] = sc.nextInt();
				i++;
				numSections--;
			}

			// failure rate for individual lymphocyte (TCR) removal from population
			System.out.println("\nErrors in amplification can induce a well dropout rate for sequences");
			System.out.print("Enter well dropout rate (0.0 to 1.0): ");
			dropOutRate = sc.nextDouble();
			// Both bounds are allowed: 0.0 and 1.0 pass this check.
			if (dropOutRate < 0.0 || dropOutRate > 1.0) {
				throw new InputMismatchException("The well dropout rate must be in the range [0.0, 1.0]");
			}

		} catch (InputMismatchException ex) {
			System.out.println(ex);
			sc.nextLine(); // reset bad sc.nextInt input
			// nothing is made from a plate that was not fully entered
			return;
		}

		// try to read file-based list of distinct cells to sample from
		System.out.println("Reading Cell Sample file: " + cellFile);
		
		assert cellFile != null;
		CellFileReader cellReader = new CellFileReader(cellFile);
     	
			// exponential is true for option 3 or an invalid selection; every other choice takes
			// the Gaussian fill below.
			if (exponential) {
				// make plate (multiple T cell populations if concentrations in multiple rows)
		     	Plate samplePlate = new Plate(numWells, dropOutRate, concentrations);   
	
	          	// populate wells using exponential frequency distribution
	          	samplePlate.fillWellsExponential(cellReader.getFilename(), cellReader.getCells(), lambda);
	          	
	          	// write plate file
	          	PlateFileWriter writer = new PlateFileWriter(filename, samplePlate);
	          	writer.writePlateFile();
				
			} else {
				// The Poisson spread needs the cell count, so it can only be computed after the
				// cell file is read. For example, 2,500 cells give a standard deviation of 50.
				if (poisson) {
					// use square root of number of distinct cells as standard deviation for Poisson distribution
					stdDev = Math.sqrt(cellReader.getCellCount());
				}
	     	// make plate (multiple T cell populations if concentrations in multiple rows)
			Plate samplePlate = new Plate(numWells, dropOutRate, concentrations);  
	
	          	// populate wells using normal (Gaussian) distribution
	          	samplePlate.fillWells(cellReader.getFilename(), cellReader.getCells(), stdDev);
	          	
			// write plate file
				assert filename != null;
				PlateFileWriter writer = new PlateFileWriter(filename, samplePlate);
				System.out.println("Writing Sample Plate to file");
				writer.writePlateFile();
				System.out.println("Sample Plate written to file: " + filename);    
			}
		
		
	} // end of makePlate() menu option method
	
	/**
	 * Menu option method to create a bipartite graph for CDR3s with their occupancy data.
	 */
	private static void makeCDR3Graph() {
		
    	// simulation parameters
		String filename = null;
		String cellFile = null;
		String plateFile = null;
		
		// starting parameter
		try {
			String prompt = "\nGenerating bipartite weighted graph encoding occupancy overlap data ";
			prompt = prompt.concat("\nrequires a cell sample file and a sample plate file.");
			System.out.println(prompt);

			// user input parameter --- CELL SAMPLE FILENAME ---
			System.out.print("\nPlease enter name of an existing cell sample file: ");
			cellFile = sc.next();
			
			// user input parameter --- SAMPLE PLATE FILENAME ---
			System.out.print("\nPlease enter name of an existing sample plate file: ");
			plateFile = sc.next();
			
			// user input parameter --- OUTPUT FILENAME ---
			System.out.println("\nThe graph and occupancy data will be written to a serialized binary file.");
			System.out.print("Please enter a name for the output file: ");
			filename = sc.next();
			
		// validate user input
		} catch (InputMismatchException ex) {
			System.out.println(ex);
			// reset bad scanner input
			sc.next();
		}

		// SIMULATION WORKFLOW
		
		// Step 1 - Read input file:
		
		// try to read file-based list of distinct cells
		System.out.println("Reading Cell Sample file: " + cellFile);		
		assert cellFile != null;
		CellFileReader cellReader = new CellFileReader(cellFile);
		// try to read file-based list of well sequences and populations
		System.out.println("Reading Sample Plate file: " + plateFile);
		assert plateFile != null;
		PlateFileReader plateReader = new PlateFileReader(plateFile);
		// The plate is rebuilt from the wells in the file rather than simulated again.
		Plate plate = new Plate(plateReader.getFilename(), plateReader.getWells());
		
		// Step 2 - Simulate T cells
		// check that cell sample file read and saved successfully
		if (cellReader.getCells().size()==0) {
			// An empty cell sample stops here, so no graph is built, written or cached.
			System.out.println("No cell sample found.");
			System.out.println("Returning to main menu.");
		} else			
		// check that plate file read and saved successfully
        if (plate.getWells().size()==0 || plate.getPopulations().length==0) {
			// A plate with no wells or no populations also stops here, before any graph is built.
			System.out.println("No sample plate found.");
			System.out.println("Returning to main menu.");
		} else {    	
        	// no simulation occurs, but graph matches this Cell Sample content
        	List<Integer[]> cells = cellReader.getCells();
		
        	// Steps 3 to 7 - Map wells and construct graph:
			GraphWithMapData data = Simulator.makeGraph(cells, plate, true);

			// Step 8 - Write simulated data objects graph data and occupancy data to a file
			assert filename != null;
			// The graph is written to disk before it is cached, so the cached graph always matches
			// a file that was just written.
			GraphDataObjectWriter dataWriter = new GraphDataObjectWriter(filename, data);
			dataWriter.writeDataToFile();
			System.out.println("Graph and Data file written to: " + filename);  
			
			// keep graph in memory (in BiGpairSEQ class) so repeated matches don't need reading from disk
			BiGpairSEQ.setGraph(data);
			// The name is stored with the graph so that matchCDR3s can reuse it when the user
			// enters the same file name.
			BiGpairSEQ.setGraphFilename(filename);
			System.out.println("Graph and Data file " + filename + " cached.");
		}
	} // end of makeCDR3Graph()
	
	/**
	 * Menu method to perform CDR3 matching
	 * 
	 * @throws IOException error while writing to match result file
	 */
	private static void matchCDR3s() throws IOException {

        // simulation parameters
		String filename = null;
		String graphFilename = null;
		// If input fails partway, the limits not yet read keep these widest values: no upper
		// overlap bound, any occupancy difference, and 0 percent minimum overlap.
		Integer lowThreshold = 0;
		Integer highThreshold = Integer.MAX_VALUE;
		Integer maxOccupancyDiff = Integer.MAX_VALUE;
		Integer minOverlapPercent = 0;
		
		// starting parameter
		try {
			System.out.println("\nBiGpairSEQ simulation requires an occupancy data and overlap graph file");

			// user input parameter --- GRAPH FILENAME ---
			System.out.println("Please enter name of an existing graph and occupancy data file: ");
			graphFilename = sc.next();

			// user input parameter --- OUTPUT FILENAME ---
			System.out.println("The matching results will be written to a file.");
			System.out.print("Please enter a name for the output file: ");
			filename = sc.next();
			
			System.out.println("\nWhat is the minimum number of CDR3 alpha/beta overlap wells to attempt matching?");
			lowThreshold = sc.nextInt();
			// if low threshold value invalid
			if (lowThreshold < 1) {
				lowThreshold = 1;
				throw new InputMismatchException("Minimum value for low threshold set to 1");
			} 
			
			System.out.println("\nWhat is the maximum number of CDR3 alpha/beta overlap wells to attempt matching?");
			highThreshold = sc.nextInt();
			
			System.out.println("\nWhat is the maximum difference in alpha/beta occupancy to attempt matching?");
			maxOccupancyDiff = sc.nextInt();

			System.out.println("\nWell overlap percentage = pair overlap / sequence occupancy");
			System.out.println("What is the minimum well overlap percentage to attempt matching? (0 to 100)");
			minOverlapPercent = sc.nextInt();
			if (minOverlapPercent < 0 || minOverlapPercent > 100) {
				minOverlapPercent = 0;
				throw new InputMismatchException("Value outside range. Minimum percent set to 0");
			}
			
		// validate user input
		} catch (InputMismatchException ex) {
			System.out.println(ex);
			// reset bad scanner input
			sc.nextLine();
		}

        // READ EXISTING TABLE FILES

		assert graphFilename != null;
		GraphWithMapData data;
		
		// The cached graph is reused only when the entered name equals the cached name. The check
		// compares names only, so a file changed on disk since caching is not read again.
		if (graphFilename.equals(BiGpairSEQ.getGraphFilename()) && BiGpairSEQ.getGraph() != null) {
			data = BiGpairSEQ.getGraph();
		} else {
			// Release the old graph before loading, so two graphs are not held in memory at the
			// same time.
			BiGpairSEQ.clearGraph();
			// try to read graph from existing file, convert to object
			GraphDataObjectReader dataReader = new GraphDataObjectReader(graphFilename);
			data = dataReader.getData();
			// cache graph in memory for future operations
			BiGpairSEQ.setGraph(data);
			// The name is cached with the graph so the next match on this file skips reading from
			// disk.
			BiGpairSEQ.setGraphFilename(graphFilename);
		}
		
        // CDR3 matching simulation results
		MatchingResult results = Simulator.matchCDR3s(data, graphFilename, lowThreshold, highThreshold,
				maxOccupancyDiff, minOverlapPercent, true);
		
		assert filename != null;
		// open new text file to save matching results
		MatchingFileWriter writer = new MatchingFileWriter(filename, results);
		
		System.out.println("Writing results to file");
		
		// write results to text file 
		writer.writeResultsToFile();
		
		System.out.println("Results written to file: " + filename);
		
	}

	/**
	 * Menu option method with details on the program and acknowledgments.
	 */
	private static void acknowledge() {

		System.out.println("This program simulates BiGpairSEQ, a graph theory based adaptation");
		System.out.println("of the pairSEQ algorithm for pairing T cell receptor sequences.");
		System.out.println();
		System.out.println("For full documentation, view readme.md file distributed with this code");
		System.out.println("or visit https://code.example/author/BiGpairSEQ.");
		System.out.println();
		System.out.println("pairSEQ citation:");
		System.out.println("Howie, B., Sherwood, A. M., et. al.");
		System.out.println("High-throughput pairing of T cell receptor alpha and beta sequences.");
		System.out.println("Sci. Transl. Med. 7, 301ra131 (2015)");
		System.out.println();
		System.out.println("BiGpairSEQ_Sim by Jordan Sample, 2021-2022");

	}
	
}
