/**
 * Declares a public class with no members beyond the default constructor.
 */
public class EmptyStub2 {
}
