import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.DoubleSupplier;

/**
 * A sample plate: wells of T cells, split into sections of consecutive wells, each section with
 * its own number of cells per well.
 */
public class Plate {

	private final List<List<Integer[]>> wells = new ArrayList<>();
	private final Integer[] populations;
	private final Double dropOutRate;
	// the file the wells came from: the cell sample for a filled plate, the plate file for a read one
	private String sourceFile;
	private final Random rand = new Random();

	/**
	 * Makes an empty plate
	 * 
	 * @param numWells number of wells
	 * @param dropOutRate probability of losing each sequence of a placed cell (0.0 to 1.0)
	 * @param populations cells per well of each section, in plate order
	 */
	public Plate(Integer numWells, Double dropOutRate, Integer[] populations) {
		this.dropOutRate = dropOutRate;
		this.populations = populations;
		for (int i = 0; i < numWells; i++) {
			wells.add(new ArrayList<>());
		}
	}

	/**
	 * Rebuilds a plate from the wells read from a plate file
	 * 
	 * @param filename name of the plate file
	 * @param wells cells of each well, in plate order
	 */
	public Plate(String filename, List<List<Integer[]>> wells) {
		this.sourceFile = filename;
		this.dropOutRate = 0.0;
		this.wells.addAll(wells);
		// a section is a run of consecutive wells with the same number of cells
		List<Integer> counts = new ArrayList<>();
		for (int i = 0; i < wells.size(); i++) {
			if (i == 0 || wells.get(i).size() != wells.get(i - 1).size()) {
				counts.add(wells.get(i).size());
			}
		}
		this.populations = counts.toArray(new Integer[0]);
	}

	/**
	 * Fills the wells with cells whose frequency rank follows a normal distribution around the
	 * most frequent cell
	 * 
	 * @param sourceFile cell sample file name
	 * @param cells distinct cells, most frequent first
	 * @param stdDev standard deviation of the rank
	 */
	public void fillWells(String sourceFile, List<Integer[]> cells, Double stdDev) {
		fill(sourceFile, cells, () -> Math.abs(rand.nextGaussian()) * stdDev);
	}

	/**
	 * Fills the wells with cells whose frequency rank follows an exponential distribution
	 * 
	 * @param sourceFile cell sample file name
	 * @param cells distinct cells, most frequent first
	 * @param lambda rate of the exponential distribution
	 */
	public void fillWellsExponential(String sourceFile, List<Integer[]> cells, double lambda) {
		fill(sourceFile, cells, () -> -Math.log(rand.nextDouble()) / lambda);
	}

	// places cells of the drawn ranks in every well, section by section
	private void fill(String sourceFile, List<Integer[]> cells, DoubleSupplier rank) {
		this.sourceFile = sourceFile;
		// with no cells to draw, the wells stay empty
		if (cells.isEmpty()) {
			return;
		}
		for (int w = 0; w < wells.size(); w++) {
			Integer population = populations[(int) ((long) w * populations.length / wells.size())];
			for (int c = 0; c < population; c++) {
				// draw again when the rank is past the list
				double r;
				do {
					r = Math.floor(rank.getAsDouble());
				} while (r >= cells.size());
				// each sequence of the placed copy is lost with the dropout rate
				Integer[] cell = cells.get((int) r).clone();
				for (int s = 0; s < cell.length; s++) {
					if (rand.nextDouble() < dropOutRate) {
						cell[s] = -1;
					}
				}
				wells.get(w).add(cell);
			}
		}
	}

	/**
	 * Returns the wells
	 * 
	 * @return cells of each well, in plate order
	 */
	public List<List<Integer[]>> getWells() {return wells;}

	/**
	 * Returns the cells per well of each section
	 * 
	 * @return populations, in plate order
	 */
	public Integer[] getPopulations() {return populations;}

	/**
	 * Returns the file the wells came from
	 * 
	 * @return source file name
	 */
	public String getSourceFile() {return sourceFile;}
}
