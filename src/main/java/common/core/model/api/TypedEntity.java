package common.core.model.api;

/**
 * An entity of type T: it carries an identity, and takes over the data values of another instance
 * of the same entity.
 *
 * @param <T> the entity type
 */
public interface TypedEntity<T> {

    /**
     * @return the identity of this entity.
     */
    String getId();

    /**
     * Apply data values from an alternate instance of the same entity.
     *
     * @param other The alternate instance
     */
    void merge(T other);
}
