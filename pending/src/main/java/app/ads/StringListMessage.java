package app.ads;

import java.io.IOException;

/**
 * Message with an int flags_ field and a repeated string list. All lifecycle work goes through
 * b(), selected by the ordinal of method.
 */
public final class StringListMessage extends vb.j_2<StringListMessage, StringListMessage.Builder> implements vb.p_2 {
   private static volatile vb.j_2.b_2 PARSER;
   private static final StringListMessage defaultInstance = new StringListMessage();
   private int flags_;
   private vb.k_2.a_2<String> items_ = vb.j_2.c();

   static {
      defaultInstance.e();
   }

   private StringListMessage() {
   }

   static StringListMessage getDefaultInstance() {
      return defaultInstance;
   }

   public static StringListMessage parseFrom(byte[] data) {
      return (StringListMessage) vb.j_2.g(defaultInstance, data);
   }

   @Override
   protected final Object b(vb.j_2.h_2 method, Object arg0, Object arg1) {
      boolean done = false;
      switch (method.ordinal()) {
        case 0:
           return defaultInstance;
        case 1: {
           // merge the fields of another instance into this one
           vb.j_2.i visitor = (vb.j_2.i) arg0;
           StringListMessage other = (StringListMessage) arg1;
           int flags = this.flags_;
           boolean hasFlags = flags != 0;
           int otherFlags = other.flags_;
           // Each side's "is set" state is non-zero flags, so a zero value counts as unset.
           this.flags_ = visitor.d(flags, otherFlags, hasFlags, otherFlags != 0);
           this.items_ = visitor.a(this.items_, other.items_);
           return this;
        }
        case 2: {
           // read the fields from the wire format
           vb.f_2 input = (vb.f_2) arg0;
           vb.h_2 registry = (vb.h_2) arg1;

           // Reading stops at tag 0, or when input.f(tag) returns false for a tag other than 8 or
           // 18.
           while (!done) {
              try {
                 int tag = input.e();
                 if (tag != 0) {
                    if (tag == 8) {
                       this.flags_ = input.c();
                       continue;
                    }

                    // Each tag-18 entry appends one string, so repeated entries keep their wire
                    // order.
                    if (tag == 18) {
                       String item = input.d();
                       if (!this.items_.i()) {
                          this.items_ = vb.j_2.f(this.items_);
                       }

                       this.items_.add(item);
                       continue;
                    }

                    if (input.f(tag)) {
                       continue;
                    }
                 }

                 done = true;
              } catch (vb.l_2 e) {
                 e.a(this);
                 throw new RuntimeException(e);
              } catch (IOException e) {
                 vb.l_2 parseError = new vb.l_2(e.getMessage());
                 parseError.a(this);
                 throw new RuntimeException(parseError);
              }
           }
           // After reading, this returns defaultInstance; the parsed values live in the receiver.
           break;
        }
        case 3:
           this.items_.h();
           return null;
        case 4:
           return new StringListMessage();
        case 5:
           return new StringListMessage.Builder(0);
        case 6:
           break;
        case 7:
           // Double-checked locking on the volatile field means only one parser is ever created,
           // even with concurrent callers.
           if (PARSER == null) {
              synchronized (StringListMessage.class) {
                 if (PARSER == null) {
                    PARSER = new vb.j_2.b_2<>();
                 }
              }
           }
           return PARSER;
        default:
           throw new UnsupportedOperationException();
      }
      return defaultInstance;
   }

   public final vb.k_2.a_2 getItems() {
      return this.items_;
   }

   public final int getFlags() {
      return this.flags_;
   }

   public static final class Builder extends vb.j_2.a_2<StringListMessage, StringListMessage.Builder> {
      /**
       * Package-level entry used by case 5; the argument is ignored.
       */
      Builder(int unused) {
         this();
      }

      private Builder() {
         super(StringListMessage.getDefaultInstance());
      }
   }
}
