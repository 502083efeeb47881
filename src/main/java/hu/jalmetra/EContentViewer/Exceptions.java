/*
 * Groups three checked exception types as static nested classes. ApplicationException keeps a
 * message and a cause, and the other two keep only a message.
 */
package hu.jalmetra.EContentViewer;

public class Exceptions {

    /**
     * Wraps an underlying failure as its cause.
     */
    public static class ApplicationException extends Exception {
        public ApplicationException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    public static class ContentTypeNotSupportedException extends Exception {
        public ContentTypeNotSupportedException(String message) {
            super(message);
        }
    }

    public static class PageTypeNotSupportedException extends Exception {
        public PageTypeNotSupportedException(String message) {
            super(message);
        }
    }
}
