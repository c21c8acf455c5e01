import java.io.Serializable;
import java.util.Map;
import java.util.Set;

import org.jgrapht.graph.DefaultWeightedEdge;
import org.jgrapht.graph.SimpleWeightedGraph;

/**
 * A bipartite graph of the CDR3 alpha and beta sequences found on a sample plate, with their
 * occupancy data. An edge joins an alpha and a beta that share wells; its weight is the number of
 * wells they share.
 */
public class GraphWithMapData implements Serializable {

	private static final long serialVersionUID = 1L;

	private final SimpleWeightedGraph<Integer, DefaultWeightedEdge> graph;
	private final Set<Integer> alphas;
	private final Set<Integer> betas;
	private final Map<Integer, Integer> occupancy;
	private final Map<Integer, Integer> truePairs;
	private final Integer numWells;
	private final String sourceFile;

	/**
	 * Makes the graph data object
	 * 
	 * @param graph overlap graph, each edge added from its alpha to its beta
	 * @param alphas alpha CDR3 vertices
	 * @param betas beta CDR3 vertices
	 * @param occupancy number of wells each CDR3 is found in
	 * @param truePairs the beta CDR3 of each alpha CDR3 in the cell sample
	 * @param numWells number of wells on the plate
	 * @param sourceFile name of the plate file
	 */
	public GraphWithMapData(SimpleWeightedGraph<Integer, DefaultWeightedEdge> graph, Set<Integer> alphas,
			Set<Integer> betas, Map<Integer, Integer> occupancy, Map<Integer, Integer> truePairs,
			Integer numWells, String sourceFile) {
		this.graph = graph;
		this.alphas = alphas;
		this.betas = betas;
		this.occupancy = occupancy;
		this.truePairs = truePairs;
		this.numWells = numWells;
		this.sourceFile = sourceFile;
	}

	/**
	 * Returns the overlap graph
	 * 
	 * @return graph of alpha and beta CDR3s
	 */
	public SimpleWeightedGraph<Integer, DefaultWeightedEdge> getGraph() {return graph;}

	/**
	 * Returns the alpha CDR3 vertices
	 * 
	 * @return alpha vertex set
	 */
	public Set<Integer> getAlphas() {return alphas;}

	/**
	 * Returns the beta CDR3 vertices
	 * 
	 * @return beta vertex set
	 */
	public Set<Integer> getBetas() {return betas;}

	/**
	 * Returns the occupancy of each CDR3
	 * 
	 * @return number of wells each CDR3 is found in
	 */
	public Map<Integer, Integer> getOccupancy() {return occupancy;}

	/**
	 * Returns the true pairs of the cell sample
	 * 
	 * @return the beta CDR3 of each alpha CDR3
	 */
	public Map<Integer, Integer> getTruePairs() {return truePairs;}

	/**
	 * Returns the number of wells on the plate
	 * 
	 * @return well count
	 */
	public Integer getNumWells() {return numWells;}

	/**
	 * Returns the name of the plate file the graph was made from
	 * 
	 * @return plate file name
	 */
	public String getSourceFile() {return sourceFile;}
}
