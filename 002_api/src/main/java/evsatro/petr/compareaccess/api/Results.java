/*
 * Holds one Result array for the basic test and one for the node test, with both arrays sized at
 * construction to the number of test objects.
 */
package evsatro.petr.compareaccess.api;

public class Results {

    private Result[] basicTestResults;

    private Result[] nodeTestResults;

    /**
     * Slots start null until filled, and a negative count throws NegativeArraySizeException.
     */
    public Results(int numberTestObjects){

        basicTestResults = new Result[numberTestObjects];

        nodeTestResults = new Result[numberTestObjects];

    }

    public Result[] getBasicTestResults() {
        return basicTestResults;
    }

    public void setBasicTestResults(Result[] basicTestResults) {
        this.basicTestResults = basicTestResults;
    }

    public Result[] getNodeTestResults() {
        return nodeTestResults;
    }

    public void setNodeTestResults(Result[] nodeTestResults) {
        this.nodeTestResults = nodeTestResults;
    }
}
