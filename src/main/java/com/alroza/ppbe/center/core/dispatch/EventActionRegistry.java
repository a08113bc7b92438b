/*
 * Builds an in-memory event catalog for each of five device categories (system, UPS, PDU, ATS and
 * group), with a fixed set of event ids switched on. For the same categories, it marks the stored
 * actions for those ids available in each category's action store and saves them back. The
 * constructor runs the five builders, then pairs each catalog with its store in an EventActionSet
 * tagged with the category. Callers then look up a catalog or action set by category, get all five
 * action sets as a list, or search across categories for an event or an action by id. The
 * catalogs, stores and sets are created once per registry and shared by every lookup, so building
 * a registry loads and saves all five stores.
 */
package com.alroza.ppbe.center.core.dispatch;

import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.event.Event;
import com.alroza.ppbe.core.event.EventActionSet;
import com.alroza.ppbe.core.event.EventActionStore;
import com.alroza.ppbe.core.event.EventCatalog;
import com.alroza.ppbe.core.event.EventCategory2;
import com.alroza.ppbe.database.model.filedb.DbAction;

import java.util.ArrayList;
import java.util.Map;

/**
 * Declared final and with only final fields, each assigned once during construction, so after the
 * constructor returns every lookup hands out the same catalog, store and set objects.
 */
public final class EventActionRegistry
{
    /**
     * Catalog for SYSTEM, filled by createSystemSettings; the other four catalog fields follow the
     * same pattern for their categories and are assigned in the constructor before any action set
     * is built.
     */
    private final EventCatalog systemSettings;
    private final EventCatalog upsSettings;

    private final EventCatalog pduSettings;

    private final EventCatalog atsSettings;

    private final EventCatalog groupSettings;
    
    /**
     * Field initializers like this one run before the constructor body, so all five stores exist
     * by the time the create methods call load on them. Each store receives the context returned
     * by SpringUtilCenter.getApplicationContext() at that moment, plus its category.
     */
    private final EventActionStore systemActions = new EventActionStore(SpringUtilCenter.getApplicationContext(), EventCategory2.SYSTEM);

    private final EventActionStore upsActions = new EventActionStore(SpringUtilCenter.getApplicationContext(), EventCategory2.UPS);

    private final EventActionStore pduActions = new EventActionStore(SpringUtilCenter.getApplicationContext(), EventCategory2.PDU);

    private final EventActionStore atsActions = new EventActionStore(SpringUtilCenter.getApplicationContext(), EventCategory2.ATS);

    private final EventActionStore groupActions = new EventActionStore(SpringUtilCenter.getApplicationContext(), EventCategory2.GROUP);
    
    /**
     * Pairs systemSettings with systemActions; its isAvailable result gates the system catalog in
     * findActiveEvent. The other four set fields pair their own category's catalog and store the
     * same way.
     */
    private final EventActionSet systemActionSet;
    
    private final EventActionSet upsActionSet;

    private final EventActionSet pduActionSet;
    
    private final EventActionSet atsActionSet;

    private final EventActionSet groupActionSet;
    
    /**
     * The catalogs are built first because the EventActionSet constructors below receive them.
     * Building the sets first would pass null, since the catalog fields are still unassigned at
     * that point. Each create method also loads, edits and saves its category's store, so
     * constructing a registry has those store side effects.
     */
    public EventActionRegistry() {
        this.systemSettings = createSystemSettings();
        this.upsSettings = createUpsSettings();
        this.pduSettings = createPduSettings();
        this.atsSettings = createAtsSettings();
        this.groupSettings = createGroupSettings();
        
        this.systemActionSet = new EventActionSet(systemSettings, systemActions, EventCategory2.SYSTEM);
        this.upsActionSet = new EventActionSet(upsSettings, upsActions, EventCategory2.UPS);
        this.pduActionSet = new EventActionSet(pduSettings, pduActions, EventCategory2.PDU);
        this.atsActionSet = new EventActionSet(atsSettings, atsActions, EventCategory2.ATS);
        this.groupActionSet = new EventActionSet(groupSettings, groupActions, EventCategory2.GROUP);
    }
    
    /**
     * Maps a category to its catalog with a switch. The null check up front is needed because
     * switching on a null enum throws NullPointerException. A category value not listed in the
     * cases leaves settings null, so callers must handle a null result. Example: getSettings(UPS)
     * returns the catalog built by createUpsSettings.
     */
    public EventCatalog getSettings(EventCategory2 category) {
        if (category == null)
            return null;
        
        EventCatalog settings = null;
        switch (category) {
            case SYSTEM:
                settings = systemSettings;
                break;
            case UPS:
                settings = upsSettings;
                break;
            case PDU:
                settings = pduSettings;
                break;
            case ATS:
                settings = atsSettings;
                break;
            case GROUP:
                settings = groupSettings;
                break;
        }
        
        return settings;
    }
    
    /**
     * Builds the SYSTEM catalog and updates the SYSTEM store as a side effect. It reads the
     * systemActions field, which is already set because field initializers run before the
     * constructor body.
     */
    private final EventCatalog createSystemSettings()
    {
        EventCatalog settings = new EventCatalog();
        // reset is called on the fresh catalog before any id is enabled, so the ids this method
        // turns on are exactly the four listed below.
        settings.reset();

        // enable the event ids supported for the system, then the stored actions with the same ids
        settings.getEvent(180).setAvailable( true );
        settings.getEvent(182).setAvailable( true );
        settings.getEvent(181).setAvailable( true );
        settings.getEvent(183).setAvailable( true );

        {						          
            // load must run before getMap so the map holds the stored actions. Each id below must
            // already be a key in that map: Map.get returns null for a missing key, the
            // setAvailable call would then throw NullPointerException, and the registry's
            // construction would fail.
            systemActions.load();
            Map<Integer, DbAction> actions = systemActions.getMap();
            actions.get(180).setAvailable(true);
            actions.get(182).setAvailable(true);
            actions.get(181).setAvailable(true);
            actions.get(183).setAvailable(true);
            // Writes the edited map back through the store, so the availability flags set here
            // reach the store rather than staying in a local variable. This happens every time a
            // registry is constructed.
            systemActions.saveMap(actions);
        }        
        
        return settings;
    }
    
    /**
     * Same steps as createSystemSettings with the same four ids, but on a separate GROUP catalog
     * and on groupActions.
     */
    private final EventCatalog createGroupSettings()
    {
        EventCatalog settings = new EventCatalog();
        settings.reset();
        
        // enable the event ids supported for groups, then the stored actions with the same ids
        settings.getEvent(180).setAvailable( true );
        settings.getEvent(182).setAvailable( true );
        settings.getEvent(181).setAvailable( true );
        settings.getEvent(183).setAvailable( true );
        
        {
            // The group store's map must contain 180, 181, 182 and 183 as keys, or construction
            // fails with a NullPointerException from the calls below.
            groupActions.load();
            Map<Integer, DbAction> actions = groupActions.getMap();
            actions.get(180).setAvailable(true);
            actions.get(182).setAvailable(true);
            actions.get(181).setAvailable(true);
            actions.get(183).setAvailable(true);
            groupActions.saveMap(actions);
        }      

        return settings;
    }

    /**
     * Builds the UPS catalog, the longest list in this class. The ids appear in the same order in
     * the catalog section and the action section, so a change to one list has to be repeated in
     * the other to keep catalog and store in step.
     */
    private final EventCatalog createUpsSettings()
    {
        EventCatalog settings = new EventCatalog();
        settings.reset();
        // enable the event ids supported for UPS devices, then the stored actions with the same ids
        settings.getEvent(  2 ).setAvailable( true );
        settings.getEvent(  3 ).setAvailable( true );
        settings.getEvent(  4 ).setAvailable( true );
        settings.getEvent(  5 ).setAvailable( true );
        settings.getEvent(  6 ).setAvailable( true );
        settings.getEvent( 11 ).setAvailable( true );
        settings.getEvent( 12 ).setAvailable( true );
        settings.getEvent( 13 ).setAvailable( true );
        settings.getEvent( 14 ).setAvailable( true );
        settings.getEvent( 15 ).setAvailable( true );
        settings.getEvent( 16 ).setAvailable( true );
        settings.getEvent( 17 ).setAvailable( true );
        settings.getEvent( 18 ).setAvailable( true );
        settings.getEvent( 21 ).setAvailable( true );
        settings.getEvent( 22 ).setAvailable( true );
        settings.getEvent( 23 ).setAvailable( true );
        settings.getEvent( 24 ).setAvailable( true );
        settings.getEvent( 26 ).setAvailable( true );
        settings.getEvent( 27 ).setAvailable( true );
        settings.getEvent( 35 ).setAvailable( true );
        settings.getEvent( 36 ).setAvailable( true );
        settings.getEvent( 37 ).setAvailable( true );
        settings.getEvent( 87 ).setAvailable( true );
        settings.getEvent( 88 ).setAvailable( true );
        settings.getEvent( 80 ).setAvailable( true );
        settings.getEvent( 85 ).setAvailable( true );
        settings.getEvent( 86 ).setAvailable( true );
        settings.getEvent( 91 ).setAvailable( true );
        settings.getEvent( 92 ).setAvailable( true );
        settings.getEvent( 99 ).setAvailable( true );
        settings.getEvent(100 ).setAvailable( true );
        settings.getEvent(117 ).setAvailable( true );
        settings.getEvent(118 ).setAvailable( true );
        settings.getEvent(119 ).setAvailable( true );
        settings.getEvent(120 ).setAvailable( true );
        settings.getEvent(121 ).setAvailable( true );
        settings.getEvent(122 ).setAvailable( true );
        settings.getEvent(123 ).setAvailable( true );
        settings.getEvent(124 ).setAvailable( true );
        settings.getEvent(125 ).setAvailable( true );
        settings.getEvent(126 ).setAvailable( true );
        settings.getEvent(127 ).setAvailable( true );
        settings.getEvent(128 ).setAvailable( true );
        settings.getEvent(129 ).setAvailable( true );
        settings.getEvent(130 ).setAvailable( true );
        settings.getEvent(131 ).setAvailable( true );
        settings.getEvent(132 ).setAvailable( true );
        settings.getEvent(133 ).setAvailable( true );
        settings.getEvent(134 ).setAvailable( true );
        settings.getEvent(135 ).setAvailable( true );
        settings.getEvent(136 ).setAvailable( true );
        settings.getEvent(137 ).setAvailable( true );
        settings.getEvent(138 ).setAvailable( true );
        settings.getEvent(139 ).setAvailable( true );
        settings.getEvent(140 ).setAvailable( true );
        settings.getEvent(141 ).setAvailable( true );
        settings.getEvent(142 ).setAvailable( true );
        settings.getEvent(143 ).setAvailable( true );
        settings.getEvent(144 ).setAvailable( true );
        settings.getEvent(148 ).setAvailable( true );
        settings.getEvent(149 ).setAvailable( true );
        settings.getEvent(150 ).setAvailable( true );
        settings.getEvent(151 ).setAvailable( true );
        settings.getEvent(152 ).setAvailable( true );
        settings.getEvent(153 ).setAvailable( true );
        settings.getEvent(154 ).setAvailable( true );
        settings.getEvent(155 ).setAvailable( true );
        settings.getEvent(158 ).setAvailable( true );
        settings.getEvent(159 ).setAvailable( true );
        settings.getEvent(160 ).setAvailable( true );
        settings.getEvent(161 ).setAvailable( true );
        settings.getEvent(162 ).setAvailable( true );
        settings.getEvent(163 ).setAvailable( true );
        settings.getEvent(164 ).setAvailable( true );
        settings.getEvent(165 ).setAvailable( true );
        settings.getEvent(166 ).setAvailable( true );
        settings.getEvent(167 ).setAvailable( true );
        settings.getEvent(184 ).setAvailable( true );
        settings.getEvent(185 ).setAvailable( true );
        settings.getEvent(101 ).setAvailable( true );
        settings.getEvent(102 ).setAvailable( true );
        settings.getEvent( 83 ).setAvailable( true );
        settings.getEvent( 84 ).setAvailable( true );
        settings.getEvent( 93 ).setAvailable( true );
        settings.getEvent( 94 ).setAvailable( true );
        settings.getEvent( 34 ).setAvailable( true );
        settings.getEvent( 25 ).setAvailable( true );
        // The four ids enabled for SYSTEM and GROUP are enabled here too, so findActiveEvent can
        // also match them in the UPS catalog.
        settings.getEvent(180 ).setAvailable( true );
        settings.getEvent(182 ).setAvailable( true );
        settings.getEvent(181 ).setAvailable( true );
        settings.getEvent(183 ).setAvailable( true );

        // This trailing block is enabled the same way as the ids above it; the action section
        // repeats it after its own blank line.
        settings.getEvent( 41 ).setAvailable( true );
        settings.getEvent( 43 ).setAvailable( true );
        settings.getEvent( 42 ).setAvailable( true );
        settings.getEvent(108 ).setAvailable( true );
        settings.getEvent( 44 ).setAvailable( true );
        settings.getEvent( 81 ).setAvailable( true );
        settings.getEvent( 82 ).setAvailable( true );
        settings.getEvent( 32 ).setAvailable( true );
        settings.getEvent( 33 ).setAvailable( true );
        settings.getEvent( 79 ).setAvailable( true );


        {
            // The action section repeats the catalog's id list one for one, and every listed id
            // must exist as a key in the UPS store's map.
            upsActions.load();
            Map<Integer, DbAction> actions = upsActions.getMap();
            actions.get(  2 ).setAvailable( true );
            actions.get(  3 ).setAvailable( true );
            actions.get(  4 ).setAvailable( true );
            actions.get(  5 ).setAvailable( true );
            actions.get(  6 ).setAvailable( true );
            actions.get( 11 ).setAvailable( true );
            actions.get( 12 ).setAvailable( true );
            actions.get( 13 ).setAvailable( true );
            actions.get( 14 ).setAvailable( true );
            actions.get( 15 ).setAvailable( true );
            actions.get( 16 ).setAvailable( true );
            actions.get( 17 ).setAvailable( true );
            actions.get( 18 ).setAvailable( true );
            actions.get( 21 ).setAvailable( true );
            actions.get( 22 ).setAvailable( true );
            actions.get( 23 ).setAvailable( true );
            actions.get( 24 ).setAvailable( true );
            actions.get( 26 ).setAvailable( true );
            actions.get( 27 ).setAvailable( true );
            actions.get( 35 ).setAvailable( true );
            actions.get( 36 ).setAvailable( true );
            actions.get( 37 ).setAvailable( true );
            actions.get( 87 ).setAvailable( true );
            actions.get( 88 ).setAvailable( true );
            actions.get( 80 ).setAvailable( true );
            actions.get( 85 ).setAvailable( true );
            actions.get( 86 ).setAvailable( true );
            actions.get( 91 ).setAvailable( true );
            actions.get( 92 ).setAvailable( true );
            actions.get( 99 ).setAvailable( true );
            actions.get(100 ).setAvailable( true );
            actions.get(117 ).setAvailable( true );
            actions.get(118 ).setAvailable( true );
            actions.get(119 ).setAvailable( true );
            actions.get(120 ).setAvailable( true );
            actions.get(121 ).setAvailable( true );
            actions.get(122 ).setAvailable( true );
            actions.get(123 ).setAvailable( true );
            actions.get(124 ).setAvailable( true );
            actions.get(125 ).setAvailable( true );
            actions.get(126 ).setAvailable( true );
            actions.get(127 ).setAvailable( true );
            actions.get(128 ).setAvailable( true );
            actions.get(129 ).setAvailable( true );
            actions.get(130 ).setAvailable( true );
            actions.get(131 ).setAvailable( true );
            actions.get(132 ).setAvailable( true );
            actions.get(133 ).setAvailable( true );
            actions.get(134 ).setAvailable( true );
            actions.get(135 ).setAvailable( true );
            actions.get(136 ).setAvailable( true );
            actions.get(137 ).setAvailable( true );
            actions.get(138 ).setAvailable( true );
            actions.get(139 ).setAvailable( true );
            actions.get(140 ).setAvailable( true );
            actions.get(141 ).setAvailable( true );
            actions.get(142 ).setAvailable( true );
            actions.get(143 ).setAvailable( true );
            actions.get(144 ).setAvailable( true );
            actions.get(148 ).setAvailable( true );
            actions.get(149 ).setAvailable( true );
            actions.get(150 ).setAvailable( true );
            actions.get(151 ).setAvailable( true );
            actions.get(152 ).setAvailable( true );
            actions.get(153 ).setAvailable( true );
            actions.get(154 ).setAvailable( true );
            actions.get(155 ).setAvailable( true );
            actions.get(158 ).setAvailable( true );
            actions.get(159 ).setAvailable( true );
            actions.get(160 ).setAvailable( true );
            actions.get(161 ).setAvailable( true );
            actions.get(162 ).setAvailable( true );
            actions.get(163 ).setAvailable( true );
            actions.get(164 ).setAvailable( true );
            actions.get(165 ).setAvailable( true );
            actions.get(166 ).setAvailable( true );
            actions.get(167 ).setAvailable( true );
            actions.get(184 ).setAvailable( true );
            actions.get(185 ).setAvailable( true );
            actions.get(101 ).setAvailable( true );
            actions.get(102 ).setAvailable( true );
            actions.get( 83 ).setAvailable( true );
            actions.get( 84 ).setAvailable( true );
            actions.get( 93 ).setAvailable( true );
            actions.get( 94 ).setAvailable( true );
            actions.get( 34 ).setAvailable( true );
            actions.get( 25 ).setAvailable( true );
            actions.get(180 ).setAvailable( true );
            actions.get(182 ).setAvailable( true );
            actions.get(181 ).setAvailable( true );
            actions.get(183 ).setAvailable( true );

            actions.get( 41 ).setAvailable( true );
            actions.get( 43 ).setAvailable( true );
            actions.get( 42 ).setAvailable( true );
            actions.get(108 ).setAvailable( true );
            actions.get( 44 ).setAvailable( true );
            actions.get( 81 ).setAvailable( true );
            actions.get( 82 ).setAvailable( true );
            actions.get( 32 ).setAvailable( true );
            actions.get( 33 ).setAvailable( true );
            actions.get( 79 ).setAvailable( true );

            // The whole UPS map is saved once, after all flags are set, instead of once per id.
            upsActions.saveMap(actions);
        }
        

        return settings;
    }

    /**
     * PDU builder, using the same reset, enable, load, edit and save steps. The PDU and ATS
     * catalogs share most of their ids. They differ in that this catalog enables 191 through 200,
     * while the ATS catalog enables 168 through 177 instead.
     */
    private final EventCatalog createPduSettings() {
        EventCatalog settings = new EventCatalog();

        // Reset first, as in the other builders, so only the ids listed below are turned on by
        // this method.
        settings.reset();

        // enable the event ids supported for PDU devices, then the stored actions
        settings.getEvent( 26 ).setAvailable( true );
        settings.getEvent( 27 ).setAvailable( true );
        settings.getEvent( 87 ).setAvailable( true );
        settings.getEvent( 88 ).setAvailable( true );

        settings.getEvent( 57 ).setAvailable( true );
        settings.getEvent( 58 ).setAvailable( true );
        settings.getEvent( 59 ).setAvailable( true );
        settings.getEvent( 60 ).setAvailable( true );
        settings.getEvent( 61 ).setAvailable( true );
        settings.getEvent( 62 ).setAvailable( true );
        settings.getEvent(158 ).setAvailable( true );
        settings.getEvent(159 ).setAvailable( true );
        settings.getEvent(160 ).setAvailable( true );
        settings.getEvent(161 ).setAvailable( true );
        settings.getEvent(162 ).setAvailable( true );
        settings.getEvent(163 ).setAvailable( true );
        settings.getEvent(164 ).setAvailable( true );
        settings.getEvent(165 ).setAvailable( true );
        settings.getEvent(166 ).setAvailable( true );
        settings.getEvent(167 ).setAvailable( true );
        settings.getEvent(184 ).setAvailable( true );
        settings.getEvent(185 ).setAvailable( true );
        settings.getEvent( 34 ).setAvailable( true );
        settings.getEvent( 25 ).setAvailable( true );

        settings.getEvent( 89 ).setAvailable( true );
        settings.getEvent( 90 ).setAvailable( true );
        settings.getEvent( 45 ).setAvailable( true );
        settings.getEvent( 46 ).setAvailable( true );
        settings.getEvent( 47 ).setAvailable( true );
        settings.getEvent( 48 ).setAvailable( true );
        settings.getEvent( 49 ).setAvailable( true );
        settings.getEvent( 50 ).setAvailable( true );
        settings.getEvent( 95 ).setAvailable( true );
        settings.getEvent( 96 ).setAvailable( true );

        settings.getEvent(180 ).setAvailable( true );
        settings.getEvent(182 ).setAvailable( true );
        settings.getEvent(181 ).setAvailable( true );
        settings.getEvent(183 ).setAvailable( true );

        settings.getEvent(191 ).setAvailable( true );
        settings.getEvent(192 ).setAvailable( true );
        settings.getEvent(193 ).setAvailable( true );
        settings.getEvent(194 ).setAvailable( true );

        settings.getEvent(195 ).setAvailable( true );
        settings.getEvent(196 ).setAvailable( true );
        settings.getEvent(197 ).setAvailable( true );

        settings.getEvent(199 ).setAvailable( true );
        settings.getEvent(198 ).setAvailable( true );
        settings.getEvent(200 ).setAvailable( true );

        settings.getEvent( 78 ).setAvailable( true );
        settings.getEvent(103 ).setAvailable( true );
        settings.getEvent( 41 ).setAvailable( true );
        settings.getEvent( 79 ).setAvailable( true );


        {
            // The PDU store's map must contain each id named in this block. This list is
            // maintained separately from the catalog list above, so compare the two id by id when
            // editing either.
            pduActions.load();
            Map<Integer, DbAction> actions = pduActions.getMap();
            actions.get( 26 ).setAvailable( true );
            actions.get( 27 ).setAvailable( true );
            actions.get( 87 ).setAvailable( true );
            actions.get( 88 ).setAvailable( true );

            actions.get( 57 ).setAvailable( true );
            actions.get( 58 ).setAvailable( true );
            actions.get( 59 ).setAvailable( true );
            actions.get( 60 ).setAvailable( true );
            actions.get( 61 ).setAvailable( true );
            actions.get( 62 ).setAvailable( true );
            actions.get(158 ).setAvailable( true );
            actions.get(159 ).setAvailable( true );
            actions.get(160 ).setAvailable( true );
            actions.get(161 ).setAvailable( true );
            actions.get(162 ).setAvailable( true );
            actions.get(163 ).setAvailable( true );
            actions.get(164 ).setAvailable( true );
            actions.get(165 ).setAvailable( true );
            actions.get(166 ).setAvailable( true );
            actions.get(167 ).setAvailable( true );
            actions.get(184 ).setAvailable( true );
            actions.get(185 ).setAvailable( true );
            actions.get( 34 ).setAvailable( true );
            actions.get( 25 ).setAvailable( true );

            actions.get( 89 ).setAvailable( true );
            actions.get( 90 ).setAvailable( true );
            actions.get( 45 ).setAvailable( true );
            actions.get( 46 ).setAvailable( true );
            actions.get( 47 ).setAvailable( true );
            actions.get( 48 ).setAvailable( true );
            actions.get( 49 ).setAvailable( true );
            actions.get( 50 ).setAvailable( true );
            actions.get( 95 ).setAvailable( true );
            actions.get( 96 ).setAvailable( true );

            actions.get(180 ).setAvailable( true );
            actions.get(182 ).setAvailable( true );
            actions.get(181 ).setAvailable( true );
            actions.get(183 ).setAvailable( true );

            actions.get(191 ).setAvailable( true );
            actions.get(192 ).setAvailable( true );
            actions.get(193 ).setAvailable( true );
            actions.get(194 ).setAvailable( true );

            actions.get(195 ).setAvailable( true );
            actions.get(196 ).setAvailable( true );

            actions.get( 78 ).setAvailable( true );
            actions.get(103 ).setAvailable( true );
            actions.get( 41 ).setAvailable( true );
            actions.get( 79 ).setAvailable( true );

            // One save for the whole PDU map after all flags are set.
            pduActions.saveMap(actions);

        }

        return settings;
    }

    /**
     * ATS builder, following the same catalog-then-store steps; see createPduSettings for how its
     * ids compare with the PDU catalog's.
     */
    private final EventCatalog createAtsSettings() {

        EventCatalog settings = new EventCatalog();
        settings.reset();

        // enable the event ids supported for ATS devices, then the stored actions with the same ids
        settings.getEvent( 26 ).setAvailable( true );
        settings.getEvent( 27 ).setAvailable( true );
        settings.getEvent( 87 ).setAvailable( true );
        settings.getEvent( 88 ).setAvailable( true );

        settings.getEvent( 57 ).setAvailable( true );
        settings.getEvent( 58 ).setAvailable( true );
        settings.getEvent( 59 ).setAvailable( true );
        settings.getEvent( 60 ).setAvailable( true );
        settings.getEvent( 61 ).setAvailable( true );
        settings.getEvent( 62 ).setAvailable( true );
        settings.getEvent(158 ).setAvailable( true );
        settings.getEvent(159 ).setAvailable( true );
        settings.getEvent(160 ).setAvailable( true );
        settings.getEvent(161 ).setAvailable( true );
        settings.getEvent(162 ).setAvailable( true );
        settings.getEvent(163 ).setAvailable( true );
        settings.getEvent(164 ).setAvailable( true );
        settings.getEvent(165 ).setAvailable( true );
        settings.getEvent(166 ).setAvailable( true );
        settings.getEvent(167 ).setAvailable( true );
        settings.getEvent(184 ).setAvailable( true );
        settings.getEvent(185 ).setAvailable( true );
        settings.getEvent( 34 ).setAvailable( true );
        settings.getEvent( 25 ).setAvailable( true );

        settings.getEvent( 89 ).setAvailable( true );
        settings.getEvent( 90 ).setAvailable( true );
        settings.getEvent( 45 ).setAvailable( true );
        settings.getEvent( 46 ).setAvailable( true );
        settings.getEvent( 47 ).setAvailable( true );
        settings.getEvent( 48 ).setAvailable( true );
        settings.getEvent( 49 ).setAvailable( true );
        settings.getEvent( 50 ).setAvailable( true );
        settings.getEvent( 95 ).setAvailable( true );
        settings.getEvent( 96 ).setAvailable( true );

        // The run 168 through 177 is the part of this list that the PDU catalog does not enable.
        settings.getEvent(168 ).setAvailable( true );
        settings.getEvent(169 ).setAvailable( true );
        settings.getEvent(170 ).setAvailable( true );
        settings.getEvent(171 ).setAvailable( true );
        settings.getEvent(172 ).setAvailable( true );
        settings.getEvent(173 ).setAvailable( true );
        settings.getEvent(174 ).setAvailable( true );
        settings.getEvent(175 ).setAvailable( true );
        settings.getEvent(176 ).setAvailable( true );
        settings.getEvent(177 ).setAvailable( true );

        settings.getEvent(180 ).setAvailable( true );
        settings.getEvent(182 ).setAvailable( true );
        settings.getEvent(181 ).setAvailable( true );
        settings.getEvent(183 ).setAvailable( true );

        settings.getEvent( 78 ).setAvailable( true );
        settings.getEvent(103 ).setAvailable( true );
        settings.getEvent( 41 ).setAvailable( true );
        settings.getEvent( 79 ).setAvailable( true );


        {
            // atsActions is loaded here, and its map must contain every id below. The action list
            // matches the catalog list above one for one.
            atsActions.load(); 
            Map<Integer, DbAction> actions = atsActions.getMap();
            actions.get( 26 ).setAvailable( true );
            actions.get( 27 ).setAvailable( true );
            actions.get( 87 ).setAvailable( true );
            actions.get( 88 ).setAvailable( true );

            actions.get( 57 ).setAvailable( true );
            actions.get( 58 ).setAvailable( true );
            actions.get( 59 ).setAvailable( true );
            actions.get( 60 ).setAvailable( true );
            actions.get( 61 ).setAvailable( true );
            actions.get( 62 ).setAvailable( true );
            actions.get(158 ).setAvailable( true );
            actions.get(159 ).setAvailable( true );
            actions.get(160 ).setAvailable( true );
            actions.get(161 ).setAvailable( true );
            actions.get(162 ).setAvailable( true );
            actions.get(163 ).setAvailable( true );
            actions.get(164 ).setAvailable( true );
            actions.get(165 ).setAvailable( true );
            actions.get(166 ).setAvailable( true );
            actions.get(167 ).setAvailable( true );
            actions.get(184 ).setAvailable( true );
            actions.get(185 ).setAvailable( true );
            actions.get( 34 ).setAvailable( true );
            actions.get( 25 ).setAvailable( true );

            actions.get( 89 ).setAvailable( true );
            actions.get( 90 ).setAvailable( true );
            actions.get( 45 ).setAvailable( true );
            actions.get( 46 ).setAvailable( true );
            actions.get( 47 ).setAvailable( true );
            actions.get( 48 ).setAvailable( true );
            actions.get( 49 ).setAvailable( true );
            actions.get( 50 ).setAvailable( true );
            actions.get( 95 ).setAvailable( true );
            actions.get( 96 ).setAvailable( true );

            actions.get(168 ).setAvailable( true );
            actions.get(169 ).setAvailable( true );
            actions.get(170 ).setAvailable( true );
            actions.get(171 ).setAvailable( true );
            actions.get(172 ).setAvailable( true );
            actions.get(173 ).setAvailable( true );
            actions.get(174 ).setAvailable( true );
            actions.get(175 ).setAvailable( true );
            actions.get(176 ).setAvailable( true );
            actions.get(177 ).setAvailable( true );

            actions.get(180 ).setAvailable( true );
            actions.get(182 ).setAvailable( true );
            actions.get(181 ).setAvailable( true );
            actions.get(183 ).setAvailable( true );

            actions.get( 78 ).setAvailable( true );
            actions.get(103 ).setAvailable( true );
            actions.get( 41 ).setAvailable( true );
            actions.get( 79 ).setAvailable( true );

            // Persists the ATS availability flags set above through the store.
            atsActions.saveMap(actions);
        }

        return settings;

    }
    
    /**
     * Uses the same switch as getSettings but over the action sets: a null category, or one not
     * listed, gives null. Example: getActionSet(GROUP) returns the set built from groupSettings
     * and groupActions.
     */
    public EventActionSet getActionSet(EventCategory2 category) {
        if (category == null)
            return null;
        
        EventActionSet actionSet = null;
        switch (category) {
            case SYSTEM:
                actionSet = systemActionSet;
                break;
            case UPS:
                actionSet = upsActionSet;
                break;
            case PDU:
                actionSet = pduActionSet;
                break;
            case ATS:
                actionSet = atsActionSet;
                break;
            case GROUP:
                actionSet = groupActionSet;
                break;
        }
        
        return actionSet;
    }
    
    /**
     * Returns a new list on each call, so callers can add or remove entries without changing the
     * registry; the sets inside are the registry's own objects. The order is system, UPS, ATS,
     * PDU, group, which puts ATS before PDU, unlike the field order, so code iterating the list
     * sees ATS first.
     */
    public ArrayList<EventActionSet> getActionSets() {
        ArrayList<EventActionSet> actionSets = new ArrayList<EventActionSet>();
        actionSets.add(systemActionSet);
        actionSets.add(upsActionSet);
        actionSets.add(atsActionSet);
        actionSets.add(pduActionSet);
        actionSets.add(groupActionSet);    
        
        return actionSets;
    }
    
    /**
     * Checks the system, UPS, PDU and ATS catalogs in that order and keeps overwriting the result.
     * The last category whose action set is available and whose catalog marks the id available
     * therefore wins, and the group catalog is not consulted. Example: id 180 is enabled in all
     * four catalogs, so with every set available the ATS catalog's event is returned, and with
     * only the UPS set available, the UPS one. If no category matches, the result stays the system
     * catalog's event for that id, whether or not it is available.
     */
    public Event findActiveEvent(int id)
    {
        Event active = systemSettings.getEvent( id );
        if ( systemActionSet.isAvailable() && systemSettings.getEvent( id ).isAvailable() )
            active = systemSettings.getEvent( id );

        // Overrides any earlier match. An id such as 2, enabled only in the UPS catalog, can come
        // only from this branch or from the system fallback.
        if ( upsActionSet.isAvailable() && upsSettings.getEvent( id ).isAvailable() )
            active = upsSettings.getEvent( id );

        if ( pduActionSet.isAvailable() && pduSettings.getEvent( id ).isAvailable())
            active = pduSettings.getEvent( id );

        // ATS is checked last, so its event takes precedence for any id it shares with the earlier
        // catalogs when its set is available. An id such as 168, enabled only here, otherwise
        // falls back to the system catalog's event.
        if ( atsActionSet.isAvailable() && atsSettings.getEvent( id ).isAvailable()) 
            active = atsSettings.getEvent( id );

        return active;
    }
    
    /**
     * Unlike findActiveEvent, this stops at the first store whose action for the id exists and is
     * available, trying system, UPS, PDU, ATS, then group. Example: id 180 was made available in
     * all five stores during construction, so the system store's action is returned. The null
     * check before isAvailable lets an id missing from one store fall through to the next.
     */
    public DbAction findAvailableAction(int id) 
    {
        // Stays null unless a branch below assigns it, so a null result means no store had an
        // available action for this id.
        DbAction avail = null;
        if(systemActions.getAction(id) != null && systemActions.getAction(id).isAvailable())
            avail = systemActions.getAction(id);
        else if(upsActions.getAction(id) != null && upsActions.getAction(id).isAvailable())
            avail = upsActions.getAction(id);
        else if(pduActions.getAction(id) != null && pduActions.getAction(id).isAvailable())
            avail = pduActions.getAction(id);
        else if(atsActions.getAction(id) != null && atsActions.getAction(id).isAvailable())
            avail = atsActions.getAction(id);
        else if(groupActions.getAction(id) != null && groupActions.getAction(id).isAvailable())
            avail = groupActions.getAction(id);        

        return avail;
    }
}
