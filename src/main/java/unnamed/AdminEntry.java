/*
 * Administration entry built from one line split by BaseEntry.splitFields; its start and stop do
 * nothing.
 */
package unnamed;

public final class AdminEntry
    extends AdminModel {
   private AdminEntry(String name, String description, boolean flag) {
      super(name, description, flag);
   }

   /**
    * At least four fields are needed: fields 0 and 1 become name and description, and field 2
    * becomes the flag. Too few fields, a null split or a flag that fails to parse gives null.
    */
   public static AdminEntry parse(String line) {
      String[] parts = BaseEntry.splitFields(line);
      if (parts == null || parts.length < 4) {
         return null;
      }
      boolean flag;
      try {
         flag = BaseEntry.parseFlag(parts[2]);
      }
      catch (Exception ignored) {
         return null;
      }
      return new AdminEntry(parts[0], parts[1], flag);
   }

   @Override
   public final String getTypeName() {
      return "Administration";
   }

   @Override
   public final void start(ClientSession client, AppContext context, FdshService service) {
   }

   @Override
   public final void stop(ClientSession client, AppContext context, FdshService service, boolean flag) {
   }

   public final String toString() {
      return "adm: name=" + this.name + " desc=" + this.description;
   }
}
