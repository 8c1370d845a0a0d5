/*
 * Empty package-private layer between SequenceCoreBase and SequencesKt.
 */
package sequence;

class SequenceUtilsBase extends SequenceCoreBase {
}
