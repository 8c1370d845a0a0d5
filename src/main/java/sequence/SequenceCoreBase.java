/*
 * Empty package-private base class, extended by SequenceUtilsBase.
 */
package sequence;

class SequenceCoreBase {
}
