import java.io.IOException;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionGroup;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * Parses arguments with Apache Commons CLI and runs one simulation mode. All modes share one
 * Options set, so options the chosen mode does not read are accepted and ignored.
 */
public class CommandLineInterface {
    
	/**
     * The CommandLine interface is optional, as an alternative to the InteractiveInterface.
     *
     * This simple interface accepts command line arguments which will determine which simulation to run.
     * This performs the same task as the interactive menu simulations.
     *
     * <p>
     * The command line arguments are:
     * <p>
     * To create a cell sample:
     * <p>
     * cells
     * <br>And an output file name and options
     * <br>-o [filename]
     * <br>-nc [number of cells]
     * <br>-d [CDR3 peptide diversity factor]
     * <br>where the CDR3 peptide diversity factor is the ratio of distinct CDR3 peptides to distinct CDR1 peptides
     * <br>All of these options are required.
     * <p>
     * To create a series of plate files (each with a unique sample of the same cell file):
     * <p>
     * plates
     * <br>And options
     * <br>-c [input file name]
     * <br>-o [output file name prefix] (this will be appended by the file number, 1 to number of plates)
     * <br>-w [wells per plate]
     * <br>-np [number of plates to make]
     * <br>-t [cells per well in section 1, cells per well in section 2, ...]
     * <br>-err [proportion of well dropout due to PCR errors]
     * <br>-[exponential|gaussian|poisson] 
     * <br>with further options depending on distribution type:
     * <br>-lambda [float value] (for exponential distributions)
     * <br>-stddev [float value] (for gaussian distributions)
     * <br>All of these options are required.
     * <p>
     * To create a graph and data file:
     * <p>
     * graph
     * <br>And options
     * <br>-c [cell sample file name]
     * <br>-p [plate file name]
     * <br>-o [output file name]
     * <p>
     * To simulate CDR3 coupling:
     * <p>
     * match
     * <br>And options
     * <br>-g [input graph file name]
     * <br>-low [low threshold] 
     * <br>-high [high threshold]
     * <br>-occdiff [occupancy difference]
     * <br>-ovper [minimum overlap percent]
     * <br>-p [plate file names]
     * <br>The overlap percent must be an integer between 0 and 100.
     * <br>All of these options are required.
     * <p>
     *  
     * @param args command line arguments
     */
    public static void startCLI(String[] args) {
    	
    	// create Options object
    	Options mainOptions = new Options();

    	// add mutually exclusive program modes
    	// -cells cells...
    	Option makeCells = Option.builder("cells").longOpt("make-cells")
			.desc("Makes a file of distinct cells").build();
    	
    	// -plates plates...
    	Option makePlate = Option.builder("plates").longOpt("make-plates")
			.desc("Makes a sample plate file").build();
    	
    	// -graph graph...
    	Option makeGraph = Option.builder("graph").longOpt("make-graph")
			.desc("Makes a graph and data file").build();
    	
    	// -match cdr3s...
    	Option matchCDR3 = Option.builder("match").longOpt("match-cdr3")
			.desc("Match CDR3s. Requires a cell sample file and any number of plate files.").build();
    	
    	// make mutually exclusive option group for these four main options
		OptionGroup mainGroup = new OptionGroup();
		
		// Options in one group are mutually exclusive: giving two of these four modes makes
		// parsing throw a ParseException.
		mainGroup.addOption(makeCells);
		mainGroup.addOption(makePlate);
		mainGroup.addOption(makeGraph);
		mainGroup.addOption(matchCDR3);
		
		// require at least one main option to be present
		mainGroup.setRequired(true);
		// Registering the group also registers its member options, so the four modes are not added
		// to mainOptions one by one.
		mainOptions.addOptionGroup(mainGroup);
    	
		// -o [filename]
    	Option outputFile = Option.builder("o").longOpt("output-file")
			.hasArg().argName("filename")
			.desc("Name of output file")
			.build();
    	// hasArg takes exactly one value after -o. The cells mode uses it as the full file name;
    	// the plates mode uses it as a prefix for each plate number.
    	mainOptions.addOption(outputFile);
    	
    	// -nc [number of cells]
    	Option numCells = Option.builder("nc").longOpt("num-cells")
			.desc("The number of distinct cells to generate")
			.hasArg().argName("number").build();
    	mainOptions.addOption(numCells);
    	
    	// -d [CDR3 peptide diversity factor]
    	Option cdr1Freq = Option.builder("d").longOpt("peptide-diversity-factor")
			.hasArg().argName("number")
			.desc("Number of distinct CDR3s for every CDR1")
			.build();
    	mainOptions.addOption(cdr1Freq);
    	
    	// -c [input file name]
    	Option inputCells = Option.builder("c").longOpt("cell-file")
			.hasArg().argName("file")
			.desc("The cell sample file used for filling wells")
			.build();
    	mainOptions.addOption(inputCells);
    	
    	// -w [wells per plate]
    	Option numWells = Option.builder("w").longOpt("num-wells")
			.hasArg().argName("number")
			.desc("The number of wells on each plate")
			.build();
    	mainOptions.addOption(numWells);
    	
    	// -np [number of plates to make]
    	Option numPlates = Option.builder("np").longOpt("num-plates")
			.hasArg().argName("number")
			.desc("The number of plate files to output")
			.build();
    	mainOptions.addOption(numPlates);
    	
    	// -err [proportion of well dropout due to PCR errors]
    	Option plateErr = Option.builder("err").longOpt("drop-out-rate")
			.hasArg().argName("number")
			.desc("Well drop-out rate. (Probability between 0 and 1)")
			.build();
    	mainOptions.addOption(plateErr);

    	// -t [cells per well, one value for each section of plate]  
    	Option plateConcentrations = Option.builder("t").longOpt("t-cells-per-well")
			.hasArgs().argName("number 1, number 2, ...")
			.desc("Number of T cells per well for each plate section")
			.build();
    	// hasArgs collects every value after -t, one cells-per-well count per plate section, in
    	// the order given.
    	mainOptions.addOption(plateConcentrations);

    	// distribution type
    	
    	// -[exponential|gaussian|poisson]
    	
    	OptionGroup plateDistributions = new OptionGroup();
    	
    	// This group is not marked required. In plates mode, if none of the three flags is given,
    	// no branch below matches and no plate file is written.
    	Option plateExp = Option.builder("exponential")
			.desc("Sample from distinct cells with exponential frequency distribution")
			.build();
    	plateDistributions.addOption(plateExp);

    	Option plateGaussian = Option.builder("gaussian")
			.desc("Sample from distinct cells with gaussain frequency distribution")
			.build();
		plateDistributions.addOption(plateGaussian);
		
		Option platePoisson = Option.builder("poisson")
			.desc("Sample from distinct cells with poisson frequency distribution")
			.build();
		plateDistributions.addOption(platePoisson);
		
		// Only one distribution flag may be given; a second one makes parsing throw a
		// ParseException.
		mainOptions.addOptionGroup(plateDistributions);
    	    	
    	// distribution value if necessary

		// -stddev [standard deviation]
    	Option plateStdDev = Option.builder("stddev")
			.desc("Standard deviation for gaussian distribution")
			.hasArg().argName("number")
			.build();
    	mainOptions.addOption(plateStdDev);
    	
    	// -lambda [lambda value]
    	Option plateLambda = Option.builder("lambda")
			.desc("Lambda for exponential distribution")
			.hasArg().argName("number")
			.build();
    	mainOptions.addOption(plateLambda);    	
    	
    	// change -c to be the cell sample file used for matching, not reading plate
    	inputCells.setDescription("The cell sample file to be used for matching.");
    	// -c is a single Option object, so this description replaces the earlier one for every
    	// mode that uses it.
    	mainOptions.addOption(inputCells);
    	
    	// -g [graph file name]
    	Option inputGraph = Option.builder("g").longOpt("graph-file")
			.hasArg().argName("file")
			.desc("The graph and data file to match")
			.build();
    	mainOptions.addOption(inputGraph);
    	
    	// -low [low threshold]
    	Option lowThresh = Option.builder("low").longOpt("low-threshold")
			.hasArg().argName("number")
			.desc("Sets the minimum occupancy overlap to attempt matching")
			.build();
    	mainOptions.addOption(lowThresh);
    	
    	// -high [high threshold]
    	Option highThresh = Option.builder("high").longOpt("high-threshold")
			.hasArg().argName("number")
			.desc("Sets the maximum occupancy overlap to attempt matching")
			.build();
    	mainOptions.addOption(highThresh);
    	
    	// -occdiff [max occupancy difference]
    	Option occDiff = Option.builder("occdiff").longOpt("occupancy-difference")
			.hasArg().argName("Number")
			.desc("Maximum difference in alpha/beta occupancy to attempt matching")
			.build();
    	mainOptions.addOption(occDiff);
    	    	
    	// -ovper [overlap percent]
    	Option overlapPer = Option.builder("ovper").longOpt("overlap-percent")
			.hasArg().argName("Percent")
			.desc("Minimum overlap percent to attempt matching (0 -100)")
			.build();
    	mainOptions.addOption(overlapPer);
    	
    	// -p [plate file names]
    	Option inputPlates = Option.builder("p").longOpt("plate-files")
			.hasArgs()
			.desc("Plate files to match")
			.build();
    	mainOptions.addOption(inputPlates);
    	
    	/*
    	 * END OPTIONS LIST
    	 */
    	
    	// parse options inserted as command line arguments
    	
        CommandLineParser parser = new DefaultParser();
        // Only ParseException is caught. An absent numeric option passes null to Integer.valueOf,
        // and text that is not a number also throws NumberFormatException; both propagate out of
        // startCLI.
        try {
        	// parse the command line arguments
            CommandLine line = parser.parse(mainOptions, args);    

            // determine which main program mode was chosen and execute
            
            if (line.hasOption("match")) {
            	// -g [graph file name]
            	String graphFile = line.getOptionValue("g");
            	
            	// -low [low threshold]
            	Integer lowThreshold = Integer.valueOf(line.getOptionValue(lowThresh));
            	// -high [high threshold]
            	Integer highThreshold = Integer.valueOf(line.getOptionValue(highThresh));
            	// -occdiff [maximum occupancy difference to attempt matching]
            	Integer occupancyDifference = Integer.valueOf(line.getOptionValue(occDiff));
            	// -ovper [minimum overlap percent to attempt matching]
            	Integer overlapPercent = Integer.valueOf(line.getOptionValue(overlapPer));
            	// -p [plate files, one per run]
            	for (String plate : line.getOptionValues("p")) {
            		matchCDR3s(graphFile,lowThreshold,highThreshold,occupancyDifference,overlapPercent);
            	} // end plate file loop
            	            	
            // make cell file
            } else if (line.hasOption("cells")) {
            	// output file: -o [filename]
            	String filename = line.getOptionValue("o");
            	// number of distinct T-cells: -nc
            	Integer numDistCells = Integer.valueOf(line.getOptionValue("nc"));
            	// CDR3 peptide diversity factor: -d (ratio of unique CDR3 to CDR1 peptides)
            	Integer freq = Integer.valueOf(line.getOptionValue("d"));
            	// -d goes through Integer.valueOf, so a fractional diversity factor such as 1.5
            	// throws NumberFormatException before any cells are made.
            	makeCells(filename,numDistCells,freq);
            
            // make plate file            	
            } else if (line.hasOption("plates")) {
            	// input cell sample file: -c [filename]
            	String cellFile = line.getOptionValue("c");
            	// output plate file name prefix: -o [filename]
            	String filenamePrefix = line.getOptionValue("o");
            	// wells on plate: -w [number of wells on each plate]
            	Integer numWellsOnPlate = Integer.valueOf(line.getOptionValue("w"));
            	// Number of plates to make: -np
            	Integer numPlatesToMake = Integer.valueOf(line.getOptionValue("np"));
            	// concentrations to use: -t [# of cells per well, for each plate section]
            	String[] concentrationsToUseString = line.getOptionValues("t");
            	// One plate section per -t value. For example, "-t 1000 2000" gives two sections
            	// holding 1000 and 2000 cells per well.
            	Integer numSections = concentrationsToUseString.length;
            	Integer[] concentrationsToUse = new Integer[numSections];
            	for (int i=0; i<numSections; i++){
            		// Every -t value must parse as an integer, and the order of the values sets
            		// the order of the sections.
            		concentrationsToUse[i]=Integer.valueOf(concentrationsToUseString[i]);
            	}
            	// Dropout rate of cells: -err [proportion dropped out]
            	Double dropOutRate = Double.valueOf(line.getOptionValue("err"));    
            	         	
            	// Frequency distribution
            	
            	if (line.hasOption("exponential")) {
            		// Lambda for exponential distribution: -lambda [lambda value]
            		Double lambda = Double.valueOf(line.getOptionValue("lambda"));
            		// Make multiple plate files
                	for (int i=1; i<=numPlatesToMake; i++){
                		// Files are named prefix plus plate number with no separator. For example,
                		// prefix "plate" with -np 3 gives plate1, plate2 and plate3, each filled
                		// separately from the same cell file.
                		makePlateExp(cellFile,filenamePrefix+i,lambda,numWellsOnPlate,
                				concentrationsToUse,dropOutRate);
                	}
            		
            	} else if (line.hasOption("gaussian")) {
            		// standard deviation for gaussian distribution: -stddev [stddev value]
            		Double stdDev = Double.valueOf(line.getOptionValue("stddev"));
                	// Make multiple plate files
                	for (int i=1; i<=numPlatesToMake; i++){
                		// Gaussian plates read -stddev only; any -lambda value is ignored on this
                		// path.
                		makePlate(cellFile,filenamePrefix+i,stdDev,numWellsOnPlate,
                				concentrationsToUse,dropOutRate);
                	}	
            		
            	} else if (line.hasOption("poisson")) {
            		// Make multiple plate files
                	for (int i=1; i<=numPlatesToMake; i++){
                		// The Poisson spread comes from the cell count, so neither -stddev nor
                		// -lambda is read here.
                		makePlatePoisson(cellFile,filenamePrefix+i,
                				numWellsOnPlate,concentrationsToUse,dropOutRate);
                	}
            	}            	
            
            // make graph file
            } else if (line.hasOption("graph")) {
            	// -c [cell sample file], -p [plate file], -o [graph file]
            	makeGraph(line.getOptionValue("c"), line.getOptionValue("p"), line.getOptionValue("o"));
            }
        // unable to parse command line    
        } catch (ParseException exp) {
        	// Command line failed.  Reason
            System.err.println("Parsing failed.  Reason: " + exp.getMessage());
        }
    }

    /**
     * Creates a file representing a specified number of distinct T-lymphocyte cells.
     * 
     * @param filename name of the Cell Sample file to be generated
     * @param numCells number of unique distinct cells in the Cell Sample
     * @param cdr1Freq number of distinct CDR3s for every CDR1
     */
    public static void makeCells(String filename, Integer numCells, Integer cdr1Freq) {
    	// simulate population of T cells
    	CellSample sample = Simulator.generateCellSample(numCells, cdr1Freq);

    	// open new file to save cells
    	CellFileWriter writer = new CellFileWriter(filename, sample);
    	// write simulated T cells to file    	
    	writer.writeCellsToFile();
    }
     
    /**
     * Makes a plate file by filling wells with cells from a Cell Sample file.
     * <p>
     * The frequency distribution is exponential.
     * 
     * @param cellFile cell sample file name: contains a set of simulated distinct cells
     * @param filename name of plate file to create
     * @param lambda exponential distribution. In original paper, approximately 0.6 (slope of log-log graph of well number vs frequency of cell)
     * @param numWells number of wells to fill
     * @param concentrations Array of T cell concentrations (per well) to simulate in each division of plate
     * @param dropOutRate well dropout rate for sequences (0.0 to 1.0)
     */
    public static void makePlateExp(String cellFile, String filename, 
		Double lambda, Integer numWells, Integer[] concentrations, Double dropOutRate) {

		// try to read file-based list of distinct cells to sample from
		CellFileReader cellReader = new CellFileReader(cellFile);
    	
		// make plate (multiple T cell populations if concentrations in multiple rows)
     	Plate samplePlate = new Plate(numWells, dropOutRate, concentrations);   

     	// populate wells using exponential frequency distribution
     	samplePlate.fillWellsExponential(cellReader.getFilename(), cellReader.getCells(), lambda);
     	
     	// write plate file
     	PlateFileWriter writer = new PlateFileWriter(filename, samplePlate);
     	// The plate is written under the exact name passed in, with nothing appended.
     	writer.writePlateFile();
     }
    
    /**
      * Fills wells with a Poisson distribution of T-cell concentrations.
      * <p>
      * The standard deviation of the distribution is the square root of the number
      * of distinct T-lymphocyte cells.
      * 
      * @param cellFile cell sample file name: contains a set of simulated distinct cells
      * @param filename name of plate file to create
      * @param numWells number of wells to fill
      * @param concentrations Array of T cell concentrations (per well) to simulate in each division of plate
      * @param dropOutRate well dropout rate for sequences (0.0 to 1.0)
      */          
 	 private static void makePlatePoisson(String cellFile, String filename, 
 			 Integer numWells, Integer[] concentrations, Double dropOutRate) {

 		// try to read file-based list of distinct cells to sample from
 		CellFileReader cellReader = new CellFileReader(cellFile); 		
 		// use square root of number of distinct cells as standard deviation for Poisson distribution
 		Double stdDev = Math.sqrt(cellReader.getCellCount());
     	// make plate (multiple T cell populations if concentrations in multiple rows)
      	Plate samplePlate = new Plate(numWells, dropOutRate, concentrations);   
      	// populate wells using normal (Gaussian) distribution
      	samplePlate.fillWells(cellReader.getFilename(), cellReader.getCells(), stdDev);

      	// write plate file
      	PlateFileWriter writer = new PlateFileWriter(filename, samplePlate);
      	// This plate was filled by the Gaussian routine with a standard deviation of sqrt(cell
      	// count). For example, 10,000 distinct cells give a standard deviation of 100.
      	writer.writePlateFile();		
 	 }

    /**
     * Fills wells with a Gaussian (normal) distribution of T-cell concentrations.
     * 
     * @param cellFile cell sample file name: contains a set of simulated distinct cells
     * @param filename name of plate file to create
     * @param numWells number of wells to fill
     * @param stdDev standard deviation for distribution (relative to peak frequency)
     * @param concentrations Array of T cell concentrations (per well) to simulate in each division of plate
     * @param dropOutRate Probability of eliminating any particular TCR sequence within
     *  any given distinct cell prior to matching.
     */          
	 private static void makePlate(String cellFile, String filename, 
			 Double stdDev, Integer numWells, Integer[] concentrations, Double dropOutRate) {

		// try to read file-based list of distinct cells to sample from
		CellFileReader cellReader = new CellFileReader(cellFile);
     	// make plate (multiple T cell populations if concentrations in multiple rows)
      	Plate samplePlate = new Plate(numWells, dropOutRate, concentrations);   
      	// populate wells using normal (Gaussian) distribution
      	samplePlate.fillWells(cellReader.getFilename(), cellReader.getCells(), stdDev);

      	// write plate file
      	PlateFileWriter writer = new PlateFileWriter(filename, samplePlate);
      	// Here the standard deviation is supplied by the caller; the Poisson path derives it from
      	// the cell count instead.
      	writer.writePlateFile();		
	 }
	
	/**
	 * Makes a graph and data file from a cell sample file and a plate file, as menu option 3
	 * does, without keeping the graph in memory.
	 * 
	 * @param cellFile cell sample file name
	 * @param plateFile sample plate file name
	 * @param filename name of the graph file to create
	 */
	private static void makeGraph(String cellFile, String plateFile, String filename) {
		CellFileReader cellReader = new CellFileReader(cellFile);
		PlateFileReader plateReader = new PlateFileReader(plateFile);
		Plate plate = new Plate(plateReader.getFilename(), plateReader.getWells());
		if (cellReader.getCells().size()==0) {
			System.out.println("No cell sample found.");
		} else if (plate.getWells().size()==0 || plate.getPopulations().length==0) {
			System.out.println("No sample plate found.");
		} else {
			GraphWithMapData data = Simulator.makeGraph(cellReader.getCells(), plate, true);
			GraphDataObjectWriter dataWriter = new GraphDataObjectWriter(filename, data);
			dataWriter.writeDataToFile();
			System.out.println("Graph and Data file written to: " + filename);
		}
	}

	/**
	 * Matches CDR3s on a graph file and prints the summary.
	 * 
	 * @param graphFile graph and data file name
	 * @param lowThreshold fewest wells a pair must share
	 * @param highThreshold most wells a pair may share
	 * @param occupancyDifference largest difference in alpha and beta occupancy
	 * @param overlapPercent least wells shared, as a percent of each CDR3's occupancy
	 */
	 private static void matchCDR3s(String graphFile, Integer lowThreshold, Integer highThreshold,
		Integer occupancyDifference, Integer overlapPercent) {
		try {
			GraphDataObjectReader dataReader = new GraphDataObjectReader(graphFile);
			Simulator.matchCDR3s(dataReader.getData(), graphFile, lowThreshold, highThreshold,
					occupancyDifference, overlapPercent, true);
		} catch (IOException ex) {
			// unable to read graph file
			System.err.println("Reading graph file failed.  Reason: " + ex.getMessage());
		}
	}
	
}
