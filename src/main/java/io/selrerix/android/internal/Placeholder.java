/*
 * Declares an empty package-private class with no members.
 */
package io.selrerix.android.internal;

final class Placeholder {
}
