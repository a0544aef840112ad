package app.quiz;

/**
 * One person for fact questions (an "Ausweis"); kff tells which of the two job titles was taken.
 */
public final class PersonRecord {
    public final String name;
    public final int age;
    public final String job;
    public final String trait;
    public final String disease;
    public final boolean kff;

    public PersonRecord(String name, int age, String beruf, String eigenschaft, String krankheit, boolean kff) {
        this.name = name;
        this.age = age;
        this.job = beruf;
        this.trait = eigenschaft;
        this.disease = krankheit;
        this.kff = kff;
    }

    @Override
    public String toString() {
        return "Ausweis(name=" + name + ", age=" + age + ", job=" + job + ", trait=" + trait + ", disease=" + disease + ", kff=" + kff + ")";
    }
}
