/*
 * Protocol-buffer lite message with an int32 field 1 held in flags_ and a repeated string field 2
 * held in items_. dynamicMethod() is the runtime's entry point, choosing by operation ordinal
 * among returning the default instance, merging, parsing from a stream, freezing, creating
 * instances or builders, and the parser. parseFrom() decodes bytes starting from the shared
 * immutable default instance; writeTo() and getSerializedSize() encode the same two fields plus
 * any unknown fields.
 */
package app.ads;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;

import java.io.IOException;

public final class StringListMessage extends GeneratedMessageLite<StringListMessage, StringListMessage.Builder> implements MessageLiteOrBuilder {
   /**
    * Built lazily once under the class lock; volatile makes the double-checked creation visible to
    * other threads.
    */
   private static volatile GeneratedMessageLite.DefaultInstanceBasedParser<StringListMessage> PARSER;
   /**
    * Frozen in the static block; returned for ordinals 0 and 6 and after a stream parse.
    */
   private static final StringListMessage defaultInstance = new StringListMessage();
   /**
    * Field 1; zero is both the default and "not set", so it is never written when 0.
    */
   private int flags_;
   /**
    * Starts as a shared immutable empty list and is copied to a mutable one before the first
    * append.
    */
   private Internal.ProtobufList<String> items_ = emptyProtobufList();

   static {
      defaultInstance.makeImmutable();
   }

   private StringListMessage() {
   }

   static StringListMessage getDefaultInstance() {
      return defaultInstance;
   }

   public static StringListMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return (StringListMessage) GeneratedMessageLite.parseFrom(defaultInstance, data);
   }

   @Override
   protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      boolean done = false;
      // Each case handles one operation of the runtime, picked by its ordinal.
      switch (method.ordinal()) {
        case 0:
           return defaultInstance;
        case 1: {
           // merge the fields of another instance into this one
           GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
           StringListMessage other = (StringListMessage) arg1;
           int flags = this.flags_;
           boolean hasFlags = flags != 0;
           int otherFlags = other.flags_;
           // Presence is judged by a non-zero value, so a 0 in either message counts as absent for
           // the visitor.
           this.flags_ = visitor.visitInt(hasFlags, flags, otherFlags != 0, otherFlags);
           this.items_ = visitor.visitList(this.items_, other.items_);
           return this;
        }
        case 2: {
           // read the fields from the wire format
           CodedInputStream input = (CodedInputStream) arg0;
           ExtensionRegistryLite registry = (ExtensionRegistryLite) arg1;

           // Reading stops at tag 0, or when input.skipField(tag) returns false for a tag other than 8 or
           // 18.
           while (!done) {
              try {
                 int tag = input.readTag();
                 if (tag != 0) {
                    // Tag 8 is field 1 as a varint (1 << 3 | 0); tag 18 is field 2
                    // length-delimited (2 << 3 | 2).
                    if (tag == 8) {
                       this.flags_ = input.readInt32();
                       continue;
                    }

                    if (tag == 18) {
                       String item = input.readStringRequireUtf8();
                       // The first appended item swaps the shared immutable list for a mutable
                       // copy.
                       if (!this.items_.isModifiable()) {
                          this.items_ = mutableCopy(this.items_);
                       }

                       this.items_.add(item);
                       continue;
                    }

                    if (input.skipField(tag)) {
                       continue;
                    }
                 }

                 // Reached at tag 0, the end of input, or when skipField() returns false for an
                 // end-group tag.
                 done = true;
              } catch (InvalidProtocolBufferException e) {
                 e.setUnfinishedMessage(this);
                 // Decoding errors leave as RuntimeException wrapping an
                 // InvalidProtocolBufferException that carries the partly filled message.
                 throw new RuntimeException(e);
              } catch (IOException e) {
                 InvalidProtocolBufferException parseError = new InvalidProtocolBufferException(e.getMessage());
                 parseError.setUnfinishedMessage(this);
                 throw new RuntimeException(parseError);
              }
           }
           // After parsing, control falls to the final return of the default instance.
           break;
        }
        case 3:
           // Only the list needs freezing; flags_ is a primitive.
           this.items_.makeImmutable();
           return null;
        case 4:
           return new StringListMessage();
        case 5:
           return new StringListMessage.Builder(0);
        case 6:
           break;
        case 7:
           if (PARSER == null) {
              synchronized (StringListMessage.class) {
                 if (PARSER == null) {
                    PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(defaultInstance);
                 }
              }
           }
           return PARSER;
        default:
           throw new UnsupportedOperationException();
      }
      return defaultInstance;
   }

   @Override
   public final void writeTo(CodedOutputStream output) throws IOException {
      if (this.flags_ != 0) {
         output.writeInt32(1, this.flags_);
      }
      for (int i = 0; i < this.items_.size(); i++) {
         output.writeString(2, this.items_.get(i));
      }
      this.unknownFields.writeTo(output);
   }

   @Override
   public final int getSerializedSize() {
      // memoizedSerializedSize holds -1 until the size is first computed, then the cached value is
      // reused.
      int size = this.memoizedSerializedSize;
      if (size != -1) {
         return size;
      }
      size = 0;
      if (this.flags_ != 0) {
         size += CodedOutputStream.computeInt32Size(1, this.flags_);
      }
      for (int i = 0; i < this.items_.size(); i++) {
         // The added 1 is the one-byte tag 18 that precedes each item.
         size += CodedOutputStream.computeStringSizeNoTag(this.items_.get(i)) + 1;
      }
      size += this.unknownFields.getSerializedSize();
      this.memoizedSerializedSize = size;
      return size;
   }

   /**
    * Returns the internal list itself, which cannot be changed once the message is frozen.
    */
   public final Internal.ProtobufList getItems() {
      return this.items_;
   }

   public final int getFlags() {
      return this.flags_;
   }

   /**
    * Builder starting from the default instance; the int constructor is the one used for ordinal
    * 5.
    */
   public static final class Builder extends GeneratedMessageLite.Builder<StringListMessage, StringListMessage.Builder> {
      Builder(int unused) {
         this();
      }

      private Builder() {
         super(StringListMessage.getDefaultInstance());
      }
   }
}
