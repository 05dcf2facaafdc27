/*
 * Runs posted work for the VoiceAssistant activity: type 0 finishes it unless it is already
 * finishing, and any other type calls greetOrPrompt.
 */
package app.evviro.callbacks;

import zennotec.launcher.evviro.ui.activities.VoiceAssistant;

public final class VoiceAssistantTask implements Runnable {
   public final int type;
   public final VoiceAssistant assistant;

   public VoiceAssistantTask(VoiceAssistant assistant, int type) {
      this.type = type;
      this.assistant = assistant;
   }

   @Override
   public final void run() {
      VoiceAssistant assistant = this.assistant;
      switch(this.type) {
      case 0:
         int flags = VoiceAssistant.DEFAULT_FLAGS;
         boolean finishing = assistant.isFinishing();
         // Checking isFinishing first skips a second finish call when the activity is already
         // closing.
         if(!finishing) {
            assistant.finish();
         }
         break;
      default:
         int defaultFlags = VoiceAssistant.DEFAULT_FLAGS;
         assistant.greetOrPrompt();
      }

   }
}
