package astro;

/**
 * Something that rises and sets
 */
public interface RiseSetProvider {
    TimeRange getRise();

    TimeRange getSet();
}
