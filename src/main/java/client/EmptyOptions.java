/*
 * A shared singleton options value with no fields, so any two instances compare equal and share
 * one constant hash code.
 */
package client;

import java.util.Arrays;

import java.util.Objects;

public final class EmptyOptions {
   public static final EmptyOptions INSTANCE = new EmptyOptions();

   @Override
   public final boolean equals(Object o1) {
      if (this == o1) {
         return true;
      } else if (!(o1 instanceof EmptyOptions)) {
         return false;
      } else {
         // Each check compares two nulls, which Objects.equals treats as equal, so once the type
         // check passes the result is always true.
         if (!Objects.equals(null, null)) {
            return false;
         } else if (!Objects.equals(null, null)) {
            return false;
         } else if (!Objects.equals(null, null)) {
            return false;
         } else if (!Objects.equals(null, null)) {
            return false;
         } else {
            return Objects.equals(null, null);
         }
      }
   }

   @Override
   public final int hashCode() {
      // The array holds only constants, so every instance hashes the same, which keeps hashCode
      // consistent with equals.
      return Arrays.hashCode(new Object[]{false, false, null, false, false, null, null, null, null});
   }
}
