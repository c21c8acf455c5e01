import java.util.List;

/**
 * A population of distinct simulated T cells. Each cell is an Integer[] of four sequences:
 * {alpha CDR3, beta CDR3, alpha CDR1, beta CDR1}. The list order is the cells' frequency rank.
 */
public class CellSample {

	private final List<Integer[]> cells;

	/**
	 * Makes a cell sample from a list of cells
	 * 
	 * @param cells the cells, most frequent first
	 */
	public CellSample(List<Integer[]> cells) {this.cells = cells;}

	/**
	 * Returns the cells of the sample
	 * 
	 * @return list of cells, most frequent first
	 */
	public List<Integer[]> getCells() {return cells;}
}
