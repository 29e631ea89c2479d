package evsatro.petr.compareaccess.api;

/**
 * Vysledek jednoho mereni: doba ziskani objektu v ms a pouzita pamet v bajtech.
 */
public class Result {

    private final long time;

    private final long memory;

    public Result(long time, long memory) {
        this.time = time;
        this.memory = memory;
    }

    public long getTime() {
        return time;
    }

    public long getMemory() {
        return memory;
    }

    /**
     * Konci novym radkem, takze soubor s vysledky obsahuje jeden vysledek na radek.
     */
    @Override
    public String toString() {
        // Anything comparing this with a line read back from the file must trim the newline.
        return "Result{time=" + time + ", memory=" + memory + "}\n";
    }
}
