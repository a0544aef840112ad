package app.quiz;

/**
 * One person for fact questions; the kff flag is accepted but not stored.
 */
public final class PersonRecord {
    public final String name;
    public final int age;
    public final String job;
    public final String trait;
    public final String disease;

    public PersonRecord(String name, int age, String beruf, String eigenschaft, String krankheit, boolean kff) {
        this.name = name;
        this.age = age;
        this.job = beruf;
        this.trait = eigenschaft;
        this.disease = krankheit;
    }
}
