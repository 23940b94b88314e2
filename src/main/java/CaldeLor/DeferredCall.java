/*
 * Holds one pending call to a CallTarget, recorded by a schedule method as an action code plus its
 * arguments, and replays it later through runScheduled. runScheduled reads and clears the code
 * while holding the target's lock, calls the matching target method, then wakes waiters on that
 * lock. The schedule methods take no lock and overwrite any call still pending.
 */
package CaldeLor;

class DeferredCall {
   private CallTarget target;
   private Object lock;
   private int action;
   private Entity entity;
   private String name;
   private Object firstArg;
   private Object secondArg;
   private byte[] payload;
   private String label;
   private String type;
   private String key;
   private boolean[] flags;

   DeferredCall(CallTarget target) {
      this.target = target;
      // runScheduled synchronizes on the target's lock object, not on this instance.
      this.lock = target.lock;
   }

   void scheduleFlush(Entity entity) {
      this.action = 4;
      this.entity = entity;
   }

   void scheduleSelect(String name, Entity entity) {
      this.action = 7;
      this.name = name;
      this.entity = entity;
   }

   void scheduleCancel(Entity entity) {
      this.action = 5;
      this.entity = entity;
   }

   void scheduleWrite(byte[] payload, String label, String type, String key, boolean[] flags) {
      this.action = 3;
      this.payload = payload;
      this.label = label;
      this.type = type;
      this.key = key;
      this.flags = flags;
   }

   void scheduleFetch(String key) {
      this.action = 2;
      this.key = key;
   }

   void scheduleInsert(Entity entity, Object firstArg, Object secondArg) {
      this.action = 6;
      this.entity = entity;
      this.firstArg = firstArg;
      this.secondArg = secondArg;
   }

   void scheduleDelete(Entity entity) {
      this.action = 8;
      this.entity = entity;
      // Insert arguments from an earlier call are cleared so the delete holds no references to
      // them.
      this.firstArg = null;
      this.secondArg = null;
   }

   void runScheduled() {
      synchronized(this.lock) {
         int pending = this.action;
         // Clearing before dispatch means a call scheduled from inside the target method survives;
         // a code of 0 or any unknown code reaches default and only wakes.
         this.action = 0;
         switch(pending) {
         case 2:
            this.target.fetch(this.key);
            break;
         case 3:
            this.target.write(this.payload, this.label, this.type, this.key, this.flags);
            break;
         case 4:
            this.target.flush(this.entity);
            break;
         case 5:
            this.target.cancel(this.entity);
            break;
         case 6:
            this.target.insert(this.entity, this.firstArg, this.secondArg);
            break;
         case 7:
            this.target.select(this.name, this.entity);
            break;
         case 8:
            this.target.delete(this.entity);
            break;
         default:
            break;
         }

         // Waiters are woken after every run, even when no call was pending.
         Locks.wake(this.lock);
      }
   }

   boolean isIdle() {
      return this.action == 0;
   }
}
