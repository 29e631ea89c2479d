/*
 * Two test kinds whose toString returns a fixed display label instead of the constant name.
 */
package evsatro.petr.compareaccess.api;

public enum TestType {

    BASIC_TEST("Test 1"),

    NODE_TEST("Test 2");

    private String name;

    TestType(String name){

        this.name = name;

    }

    @Override
    public String toString() {
        return name;
    }
}
