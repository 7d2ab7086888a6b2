/*
 * Type that is both a KeyPathResolver and a Content, declaring nothing else.
 */
package unnamed;

public interface ComposedListener extends KeyPathResolver, Content {
}
