package evsatro.petr.compareaccess.api;

import java.util.function.Consumer;

public interface Test {

    /**
     * Results come back through the callback, not a return value; failures before that surface as
     * TestException, and a run that fails gives the callback an empty array.
     */
    void basicTest(Consumer<Result[]> testFinishedCallback) throws TestException;

    void nodeTest(Consumer<Result[]> testFinishedCallback) throws TestException;

}
