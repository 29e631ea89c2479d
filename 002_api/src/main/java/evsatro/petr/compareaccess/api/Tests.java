/*
 * Three test variants whose toString gives a stored camel-case label instead of the constant name.
 */
package evsatro.petr.compareaccess.api;

public enum Tests {

    STATEMENT_TEST("StatementTest"),

    PREPARED_STATEMENT_TEST("PreparedStatementTest"),

    JPA_TEST("JPATest");

    private String name;

    Tests(String name){

        this.name = name;

    }

    @Override
    public String toString() {
        return name;
    }
}
