/*
 * Stateless class; ThumbnailStreamOpener keeps one shared static instance of it.
 */
package glide.thumbnail;

final class EmptyHolder {
	public EmptyHolder() {
	}
}
