/*
 * Adds a fixed set of English syslog message templates to a per-language template cache shared
 * with the parent class, tied to the management message bundle. The constructor first runs the
 * superclass setup with the bundle name and a category. Then, only while the static everload flag
 * is false, it fills the cache entry for the language LocaleSettings reports at that moment,
 * creating the entry if needed. The flag is set on every construction, so only the first instance
 * loads templates, and a language selected later does not receive them. createMessages is the
 * public way to get an instance because the constructor is protected.
 */
package com.alroza.ppbe.center.core;

import com.alroza.ppbe.core.LocaleSettings;
import com.alroza.ppbe.core.team.MessageTemplateCache;
import com.alroza.ppbe.core.team.i18nMessages;

/**
 * Puts the old syslog message templates into the message cache of the
 * current locale.
 */
public class i18nMessagesEssential extends i18nMessages {
  /**
   * Bundle name handed to the superclass together with the "management" category.
   */
  private static final String BUNDLE_NAME = "i18n.management.messages";

  protected i18nMessagesEssential() {
    super(BUNDLE_NAME, "management");

    // everload is static, so this check spans all instances: only the first construction loads the
    // templates.
    if (!everload) {
      gernerateOldSysLogTeplateToCache();
    }
    // Set even when loading was skipped; after the first instance this line changes nothing.
    everload = true;
  }

  public static i18nMessagesEssential createMessages() {
    return new i18nMessagesEssential();
  }

  /**
   * Works directly on the inherited cache, adding entries to whatever templates that language's
   * cache already holds.
   */
  private void gernerateOldSysLogTeplateToCache() {
    // Load old i18n
    synchronized (m_i18nMessagesCaches) {
      // The cache is keyed by language alone, so every locale that shares a language uses the same
      // entry.
      String key = LocaleSettings.getInstance().getLanguage();
      MessageTemplateCache instance = m_i18nMessagesCaches.get(key);
      // If the language has no cache yet, an empty one is created and registered before templates
      // are added.
      if (instance == null) {
        instance = new MessageTemplateCache(key);
        m_i18nMessagesCaches.put(key, instance);
      }
      // Values are stored exactly as written, with their %-tokens left in place. Leading and
      // trailing spaces are part of the values, so editing them changes the spacing of whatever
      // text is built from them.
      instance.putTemplate("subject.verb.was", "was");
      instance.putTemplate("subject.target.size.comqruip",
          "%size computers and equipments");
      instance.putTemplate("subject.target.comandqruip", "computers and equipments");
      instance.putTemplate("subject.verb.were", " were ");
      instance.putTemplate("subject.cmdString.failed", " failed to be ");
      instance.putTemplate("subject.subject.temp1", "%-1 %-2 %-3.");
      instance.putTemplate("subject.subject.temp2", "%1 %-2 %-3.");
      instance.putTemplate("subject.target.device.size", "%size devices");
      instance.putTemplate("subject.target.comName", "computers of %Name");
      instance.putTemplate("subject.subject.targetName", "%Name %target.");
      instance.putTemplate("subject.subject.temp3", "%-1 %2.");
      instance.putTemplate("subject.subject.temp4", "%-1 computers of %2.");
      instance.putTemplate("subject.subject.temp5", "The %-1 on %2%-3%-4");
      instance.putTemplate("subject.subject.temp6", "The %-1 on devices of%2-3%-4");
      instance
          .putTemplate(
              "subject.subject.targetOutletCmdNameAffix.temp1",
              "%1 %2 %-3 %-4 %5.");
      instance
          .putTemplate(
              "subject.subject.targetOutletCmdNameAffix.temp2", 
              "%1 on outlet #%2 %-3 %-4 to outlet #%5.");
      instance.putTemplate("subject.subject.targetOutletCmdNameAffix.temp3", "%1 of %2 %-3 %-4 of %5.");
      instance
          .putTemplate(
              "subject.subject.targetOutletCmdNameAffix.temp4", 
              "%1 on outlet #%2 of %6 %-3 %-4 to outlet #%5 of %7.");
      instance.putTemplate("subject.target.deviceName", "devices of %Name"); 
      instance.putTemplate("subject.cmdString.failedSupplyPower", "failed to battery power cannot be supplied normally.");
      instance.putTemplate("subject.cmdString.batteryHealthy", "successful, battery is healthy.");
      
      instance.putTemplate("subject.affixString.of", " of ");
      instance.putTemplate("subject.subject.nameAffixStringTarget.temp1", "%-1%2 %3.");
      instance.putTemplate("subject.subject.nameAffixStringTarget.temp2", "%-1%2 devices of %3.");
      instance.putTemplate("subject.subject.nameAffixStringTarget","%Name%affixString %target.");
      
      instance.putTemplate("subject.oldOutletString.outletValue"," on outlet #%beforeValue");
      instance.putTemplate("subject.oldOutletString.ofName", " of %Name");
      
      instance.putTemplate("subject.affixString.ofName", " of %Name");
      instance.putTemplate("subject.cmdString.was", " was ");
      instance.putTemplate("subject.subject.targetOutletCmdName","%target%oldOutletString%cmdString%Name%affixString.");
      instance.putTemplate("subject.cmdString.perform","perform ");
      instance.putTemplate("subject.affixString.fromBeforeToAfter", " from %6 to %7");
      instance.putTemplate("subject.affixString.fromqBeforeqToqAfterq", " from \"%6\" to \"%7\"");
      
      // "Failed to request" and "was requested to" templates, each with a "devices of" variant in
      // .temp1.
      instance.putTemplate("subject.subject.failedRequest", "Failed to request %1 to %-2%-3%4.");
      instance.putTemplate("subject.subject.failedRequest.temp1", "Failed to request devices of %1 to %-2%-3%4.");
      instance.putTemplate("subject.subject.targetVerbRequestCmd", "%1 was requested to %-2%-3%4.");
      instance.putTemplate("subject.subject.targetVerbRequestCmd.temp1","Devices of %1 was requested to %-2%-3%4.");
      
      instance.putTemplate("subject.result.completed", " is completed.");
      instance.putTemplate("subject.affixString.fromqBeforeNqToqAfterNq", " from \"%7\" to \"%8\"");
      instance.putTemplate("subject.fromDevice.ofName"," of %13");
      instance.putTemplate("subject.toDevice.ofName"," of %14");
      instance.putTemplate("subject.affixString.fromOutletToOutlet"," from Outlet #%7%8 to Outlet #%9%10");
      instance.putTemplate("subject.affixString.fromGroupToGroup", " from %7 to %8");
      
      instance.putTemplate("subject.subject.temp7","%1 %-2 %3");
      instance.putTemplate("subject.subject.connectPduToUps"," is set to connect to ");
      instance.putTemplate("subject.subject.connectPduToUpsFailed"," is failed to connect to ");
      instance.putTemplate("subject.subject.disconnectPduToUps"," is set to disconnect with ");
      instance.putTemplate("subject.subject.disconnectPduToUpsFailed"," is failed to disconnect with");
      
      // Result suffixes, most with a leading space and a bracketed reason; "subject.result.." maps
      // to a bare period.
      instance.putTemplate("subject.result.processing", " is processing.");
      instance.putTemplate("subject.result.failed", " is failed");
      instance.putTemplate("subject.result.abort"," (abort)");
      instance.putTemplate("subject.result.duplicateIp", " (duplicate ip)");
      instance.putTemplate("subject.result.noExist"," (doesn't exist)");
      instance.putTemplate("subject.result.untouchable"," (untouchable)");
      instance.putTemplate("subject.result.deviceMax", " (The number of devices has reached the maximum 10000)");
      instance.putTemplate("subject.result.noExecute", " (doesn't execute)");
      instance.putTemplate("subject.result.timeout", " (timeout)");
      instance.putTemplate("subject.result..", ".");
      // If a key repeats a template already in the cache, this call decides whether the entry is
      // replaced, because putTemplate runs on the existing instance.
      instance.putTemplate("subject.return.toNameTargetAffixResult", "To %-1 %2%3%4"); 
    }
  }

  /*----------------------Variable Region----------------------*/
  private static boolean everload = false;
}
