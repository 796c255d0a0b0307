/*
 * Builds, once at class load, a fixed list of four community categories (traffic, road, nature,
 * stations), each holding an ordered list of Report or Poi items with a type, a string such as
 * "comm_accident", an icon and a colour. Many icons come from accessors, while eleven are
 * assembled here from vector path commands and stored back into static fields of other classes, so
 * a non-null field is reused instead of rebuilt. Every lookup method reads the one shared list:
 * categoryItemFor walks a flattened, kind-filtered sequence of all items and returns the first
 * with the requested type, and familyIdFor scans categories directly and returns the id of the one
 * containing it. Both return null when no item matches.
 */
package com.eltatec.app.data.community;

import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

import unnamed.ChargingIcons;
import unnamed.CloseUtil;
import unnamed.ColorConstants;
import unnamed.CoroutineScopeUtils;
import unnamed.EffectRunner;
import unnamed.FillTypes;
import unnamed.FilteredSequence;
import unnamed.FilteredSequenceIterator;
import unnamed.FlatMappingSequence;
import unnamed.FloodIcons;
import unnamed.FuelIcons;
import unnamed.IconBuilder;
import unnamed.IconPathBuilder;
import unnamed.ItemMapper;
import unnamed.ItemSequence;
import unnamed.IterableSequence;
import unnamed.LabelFactory;
import unnamed.MiscIcons;
import unnamed.MutableStates;
import unnamed.ParkingIcons;
import unnamed.PathFactory;
import unnamed.PlaceholderIcons;
import unnamed.ProtestIcons;
import unnamed.ReportIcons;
import unnamed.ResultUnwrapper;
import unnamed.SequenceFactory;
import unnamed.SequenceIteratorFunction;
import unnamed.SolidFill;
import unnamed.SpacerComposable;
import unnamed.SwitchGroup;
import unnamed.VectorIcon;
import unnamed.WrongWayIcons;

/**
 * Static registry of community categories with hierarchical Report/POI items.
 */
public final class CommunityCategoriesKt {

    /**
     * Colour values for category and item tinting, each produced once at class load by passing a
     * packed literal to CloseUtil.color; the four base constants are the only calls to it in this
     * class.
     */
    private static final long ColorTraffic = CloseUtil.color(4293874512L);

    /**
     * Base colour behind ColorWarn, which tints the road category, five of its seven items, the
     * rest area item and the strong wind item.
     */
    private static final long ColorRoad = CloseUtil.color(4294944550L);

    /**
     * Used directly, without an alias, for the nature category and its animal and fog items.
     */
    private static final long ColorNature = CloseUtil.color(4284922730L);

    /**
     * Base colour behind ColorInfo, used for the stations category, the ice and snow reports and
     * five of the eight station items.
     */
    private static final long ColorStations = CloseUtil.color(4282557941L);

    /**
     * ColorAccent, ColorWarn and ColorInfo hold the same values as their base constants, so
     * changing a base constant also changes every item tinted through its alias.
     */
    private static final long ColorAccent = ColorTraffic;

    /**
     * Copied into the local warnColor inside the static initializer before road and weather items
     * use it.
     */
    private static final long ColorWarn = ColorRoad;

    /**
     * Read directly by item constructors, not through a local, unlike ColorAccent and ColorWarn.
     */
    private static final long ColorInfo = ColorStations;

    /**
     * Assigned exactly once, as the last step of the static initializer, and then only read; every
     * lookup method iterates it in the order traffic, road, nature, stations.
     */
    private static final List<CommunityCategory> COMMUNITY_CATEGORIES;

    static {
        // The traffic category icon and the traffic jam item icon come from two separate
        // placeholder calls rather than one shared value.
        VectorIcon trafficIcon = PlaceholderIcons.placeholder();
        ReportType trafficJamType = ReportType.TRAFFIC_JAM;
        VectorIcon trafficJamIcon = PlaceholderIcons.placeholder();
        // Items take the type, a string, the icon, a colour and a trailing null; trafficJam is the
        // only traffic item tinted with ColorAccent directly rather than through the local
        // accentColor.
        CommunityCategoryItem.Report trafficJam = new CommunityCategoryItem.Report(trafficJamType, "comm_traffic_jam",
                trafficJamIcon, ColorAccent, null);
        ReportType accidentType = ReportType.ACCIDENT;
        // Icon vectors are built on first use and cached in static fields
        VectorIcon accidentIcon = MutableStates.accidentIcon;
        // Declared before the cache check and assigned in both branches so Java sees it definitely
        // assigned; it then serves as the colour for most later items, including the traffic
        // category itself.
        long accentColor;
        if (accidentIcon != null) {
            accentColor = ColorAccent;
        } else {
            // Only reached on the first build; every inline icon in this initializer passes
            // IconBuilder the same arguments, and only the name string differs.
            IconBuilder builder = new IconBuilder("Filled.CarCrash", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
            int fillType = FillTypes.defaultFillType;
            accentColor = ColorAccent;
            long iconColor = ColorConstants.defaultIconColor;
            SolidFill fill = new SolidFill(iconColor);
            // The path starts at a point given to PathFactory.startAt, then chains absolute and
            // relative curve and line commands; each close() ends one sub-path, so the following
            // moveTo begins an independent outline.
            IconPathBuilder path = PathFactory.startAt(18.0F, 1.0F);
            path.curveToRelative(-2.76F, 0.0F, -5.0F, 2.24F, -5.0F, 5.0F);
            path.reflectiveCurveToRelative(2.24F, 5.0F, 5.0F, 5.0F);
            path.reflectiveCurveToRelative(5.0F, -2.24F, 5.0F, -5.0F);
            path.reflectiveCurveTo(20.76F, 1.0F, 18.0F, 1.0F);
            path.close();
            path.moveTo(18.5F, 7.0F);
            path.horizontalLineToRelative(-1.0F);
            path.verticalLineTo(3.0F);
            path.horizontalLineToRelative(1.0F);
            path.verticalLineTo(7.0F);
            path.close();
            path.moveTo(18.5F, 8.0F);
            path.verticalLineToRelative(1.0F);
            path.horizontalLineToRelative(-1.0F);
            path.verticalLineTo(8.0F);
            path.horizontalLineTo(18.5F);
            path.close();
            path.moveTo(17.91F, 13.0F);
            path.curveToRelative(0.06F, 0.16F, 0.09F, 0.33F, 0.09F, 0.5F);
            path.curveToRelative(0.0F, 0.83F, -0.67F, 1.5F, -1.5F, 1.5F);
            path.reflectiveCurveTo(15.0F, 14.33F, 15.0F, 13.5F);
            path.curveToRelative(0.0F, -0.39F, 0.15F, -0.74F, 0.39F, -1.01F);
            path.curveToRelative(-1.63F, -0.66F, -2.96F, -1.91F, -3.71F, -3.49F);
            path.horizontalLineTo(5.81F);
            path.lineToRelative(1.04F, -3.0F);
            path.horizontalLineTo(11.0F);
            path.curveToRelative(0.0F, -0.69F, 0.1F, -1.37F, 0.29F, -2.0F);
            path.horizontalLineTo(6.5F);
            path.curveTo(5.84F, 4.0F, 5.29F, 4.42F, 5.08F, 5.01F);
            path.lineTo(3.0F, 11.0F);
            path.verticalLineToRelative(8.0F);
            path.curveToRelative(0.0F, 0.55F, 0.45F, 1.0F, 1.0F, 1.0F);
            path.horizontalLineToRelative(1.0F);
            path.curveToRelative(0.55F, 0.0F, 1.0F, -0.45F, 1.0F, -1.0F);
            path.verticalLineToRelative(-1.0F);
            path.horizontalLineToRelative(12.0F);
            path.verticalLineToRelative(1.0F);
            path.curveToRelative(0.0F, 0.55F, 0.45F, 1.0F, 1.0F, 1.0F);
            path.horizontalLineToRelative(1.0F);
            path.curveToRelative(0.55F, 0.0F, 1.0F, -0.45F, 1.0F, -1.0F);
            path.verticalLineToRelative(-6.68F);
            path.curveTo(19.95F, 12.83F, 18.84F, 13.01F, 17.91F, 13.0F);
            path.close();
            path.moveTo(7.5F, 15.0F);
            path.curveTo(6.67F, 15.0F, 6.0F, 14.33F, 6.0F, 13.5F);
            path.reflectiveCurveTo(6.67F, 12.0F, 7.5F, 12.0F);
            path.reflectiveCurveTo(9.0F, 12.67F, 9.0F, 13.5F);
            path.reflectiveCurveTo(8.33F, 15.0F, 7.5F, 15.0F);
            path.close();
            // The collected path nodes are attached with the solid fill before build(), so build()
            // must come after every path command.
            IconBuilder.addPath(builder, path.nodes, fill);
            accidentIcon = builder.build();
            // Writing the vector back into the shared field makes any later read of
            // MutableStates.accidentIcon skip this whole branch; the same read, build and store
            // pattern repeats for each inline icon below.
            MutableStates.accidentIcon = accidentIcon;
        }
        // Uses accentColor, which both branches set to ColorAccent, so the item is the same
        // whether or not the icon was cached.
        CommunityCategoryItem.Report accident = new CommunityCategoryItem.Report(accidentType, "comm_accident",
                accidentIcon, accentColor, null);
        ReportType roadClosedType = ReportType.ROAD_CLOSED;
        VectorIcon blockIcon = SwitchGroup.blockIcon;
        // Unlike the accident branch, this branch assigns no colour, so roadClosed reuses the
        // accentColor already set above.
        if (blockIcon == null) {
            IconBuilder builder = new IconBuilder("Filled.Block", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
            int fillType = FillTypes.defaultFillType;
            long iconColor = ColorConstants.defaultIconColor;
            SolidFill fill = new SolidFill(iconColor);
            IconPathBuilder path = PathFactory.startAt(12.0F, 2.0F);
            path.curveTo(6.48F, 2.0F, 2.0F, 6.48F, 2.0F, 12.0F);
            path.reflectiveCurveToRelative(4.48F, 10.0F, 10.0F, 10.0F);
            path.reflectiveCurveToRelative(10.0F, -4.48F, 10.0F, -10.0F);
            path.reflectiveCurveTo(17.52F, 2.0F, 12.0F, 2.0F);
            path.close();
            path.moveTo(4.0F, 12.0F);
            path.curveToRelative(0.0F, -4.42F, 3.58F, -8.0F, 8.0F, -8.0F);
            path.curveToRelative(1.85F, 0.0F, 3.55F, 0.63F, 4.9F, 1.69F);
            path.lineTo(5.69F, 16.9F);
            path.curveTo(4.63F, 15.55F, 4.0F, 13.85F, 4.0F, 12.0F);
            path.close();
            path.moveTo(12.0F, 20.0F);
            path.curveToRelative(-1.85F, 0.0F, -3.55F, -0.63F, -4.9F, -1.69F);
            path.lineTo(18.31F, 7.1F);
            path.curveTo(19.37F, 8.45F, 20.0F, 10.15F, 20.0F, 12.0F);
            path.curveToRelative(0.0F, 4.42F, -3.58F, 8.0F, -8.0F, 8.0F);
            path.close();
            IconBuilder.addPath(builder, path.nodes, fill);
            blockIcon = builder.build();
            // Stored back into SwitchGroup, which also holds the debris icon cache used by the
            // road category.
            SwitchGroup.blockIcon = blockIcon;
        }
        CommunityCategoryItem.Report roadClosed = new CommunityCategoryItem.Report(roadClosedType, "comm_road_closed",
                blockIcon, accentColor, null);
        ReportType stoppedVehicleType = ReportType.STOPPED_VEHICLE;
        // Cached in ReportIcons, which also holds the emergency vehicle vector under its own
        // field.
        VectorIcon stoppedIcon = ReportIcons.stoppedIcon;
        long warnColor;
        // warnColor follows the same definite-assignment pattern as accentColor: set to ColorWarn
        // on both paths so later road and weather items can use it.
        if (stoppedIcon != null) {
            warnColor = ColorWarn;
        } else {
            // Besides building the vector, this branch is where ColorWarn is first copied into the
            // local warnColor.
            IconBuilder builder = new IconBuilder("Filled.NoCrash", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
            int fillType = FillTypes.defaultFillType;
            warnColor = ColorWarn;
            long iconColor = ColorConstants.defaultIconColor;
            SolidFill fill = new SolidFill(iconColor);
            IconPathBuilder path = PathFactory.startAt(18.92F, 9.01F);
            path.curveTo(18.72F, 8.42F, 18.16F, 8.0F, 17.5F, 8.0F);
            path.horizontalLineToRelative(-11.0F);
            path.curveTo(5.84F, 8.0F, 5.29F, 8.42F, 5.08F, 9.01F);
            path.lineTo(3.0F, 15.0F);
            path.verticalLineToRelative(8.0F);
            path.curveToRelative(0.0F, 0.55F, 0.45F, 1.0F, 1.0F, 1.0F);
            path.horizontalLineToRelative(1.0F);
            path.curveToRelative(0.55F, 0.0F, 1.0F, -0.45F, 1.0F, -1.0F);
            path.verticalLineToRelative(-1.0F);
            path.horizontalLineToRelative(12.0F);
            path.verticalLineToRelative(1.0F);
            path.curveToRelative(0.0F, 0.55F, 0.45F, 1.0F, 1.0F, 1.0F);
            path.horizontalLineToRelative(1.0F);
            path.curveToRelative(0.55F, 0.0F, 1.0F, -0.45F, 1.0F, -1.0F);
            path.verticalLineToRelative(-8.0F);
            path.lineTo(18.92F, 9.01F);
            path.close();
            path.moveTo(6.85F, 10.0F);
            path.horizontalLineToRelative(10.29F);
            path.lineToRelative(1.04F, 3.0F);
            path.horizontalLineTo(5.81F);
            path.lineTo(6.85F, 10.0F);
            path.close();
            path.moveTo(6.0F, 17.5F);
            path.curveTo(6.0F, 16.67F, 6.67F, 16.0F, 7.5F, 16.0F);
            path.reflectiveCurveTo(9.0F, 16.67F, 9.0F, 17.5F);
            path.reflectiveCurveTo(8.33F, 19.0F, 7.5F, 19.0F);
            path.reflectiveCurveTo(6.0F, 18.33F, 6.0F, 17.5F);
            path.close();
            path.moveTo(15.0F, 17.5F);
            path.curveToRelative(0.0F, -0.83F, 0.67F, -1.5F, 1.5F, -1.5F);
            path.reflectiveCurveToRelative(1.5F, 0.67F, 1.5F, 1.5F);
            path.reflectiveCurveTo(17.33F, 19.0F, 16.5F, 19.0F);
            path.reflectiveCurveTo(15.0F, 18.33F, 15.0F, 17.5F);
            path.close();
            path.moveTo(12.0F, 6.36F);
            path.lineTo(9.17F, 3.54F);
            path.lineToRelative(1.41F, -1.41F);
            path.lineTo(12.0F, 3.54F);
            path.lineTo(15.54F, 0.0F);
            path.lineToRelative(1.41F, 1.41F);
            path.lineTo(12.0F, 6.36F);
            path.close();
            IconBuilder.addPath(builder, path.nodes, fill);
            stoppedIcon = builder.build();
            ReportIcons.stoppedIcon = stoppedIcon;
        }
        // The stopped vehicle item is tinted with accentColor; warnColor is first used by the rest
        // area item.
        CommunityCategoryItem.Report stoppedVehicle = new CommunityCategoryItem.Report(stoppedVehicleType,
                "comm_stopped_vehicle", stoppedIcon, accentColor, null);
        ReportType wrongWayType = ReportType.WRONG_WAY_DRIVER;
        // Cached in WrongWayIcons; when already set, the path block is skipped and the cached
        // vector goes straight into the item.
        VectorIcon wrongWayIcon = WrongWayIcons.wrongWayIcon;
        if (wrongWayIcon == null) {
            IconBuilder builder = new IconBuilder("Filled.SwapHoriz", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
            int fillType = FillTypes.defaultFillType;
            long iconColor = ColorConstants.defaultIconColor;
            SolidFill fill = new SolidFill(iconColor);
            // This path is created through the IconPathBuilder constructor and begins with an
            // explicit moveTo instead of PathFactory.startAt.
            IconPathBuilder path = new IconPathBuilder(1);
            path.moveTo(6.99F, 11.0F);
            path.lineTo(3.0F, 15.0F);
            path.lineToRelative(3.99F, 4.0F);
            path.verticalLineToRelative(-3.0F);
            path.horizontalLineTo(14.0F);
            path.verticalLineToRelative(-2.0F);
            path.horizontalLineTo(6.99F);
            path.verticalLineToRelative(-3.0F);
            path.close();
            path.moveTo(21.0F, 9.0F);
            path.lineToRelative(-3.99F, -4.0F);
            path.verticalLineToRelative(3.0F);
            path.horizontalLineTo(10.0F);
            path.verticalLineToRelative(2.0F);
            path.horizontalLineToRelative(7.01F);
            path.verticalLineToRelative(3.0F);
            path.lineTo(21.0F, 9.0F);
            path.close();
            IconBuilder.addPath(builder, path.nodes, fill);
            wrongWayIcon = builder.build();
            WrongWayIcons.wrongWayIcon = wrongWayIcon;
        }
        CommunityCategoryItem.Report wrongWay = new CommunityCategoryItem.Report(wrongWayType, "comm_wrong_way",
                wrongWayIcon, accentColor, null);
        ReportType emergencyVehicleType = ReportType.EMERGENCY_VEHICLE;
        VectorIcon emergencyIcon = ReportIcons.emergencyIcon;
        if (emergencyIcon == null) {
            IconBuilder builder = new IconBuilder("Filled.LocalHospital", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false,
                    96);
            int fillType = FillTypes.defaultFillType;
            long iconColor = ColorConstants.defaultIconColor;
            SolidFill fill = new SolidFill(iconColor);
            IconPathBuilder path = new IconPathBuilder(1);
            path.moveTo(19.0F, 3.0F);
            path.lineTo(5.0F, 3.0F);
            path.curveToRelative(-1.1F, 0.0F, -1.99F, 0.9F, -1.99F, 2.0F);
            path.lineTo(3.0F, 19.0F);
            path.curveToRelative(0.0F, 1.1F, 0.9F, 2.0F, 2.0F, 2.0F);
            path.horizontalLineToRelative(14.0F);
            path.curveToRelative(1.1F, 0.0F, 2.0F, -0.9F, 2.0F, -2.0F);
            path.lineTo(21.0F, 5.0F);
            path.curveToRelative(0.0F, -1.1F, -0.9F, -2.0F, -2.0F, -2.0F);
            path.close();
            path.moveTo(18.0F, 14.0F);
            path.horizontalLineToRelative(-4.0F);
            path.verticalLineToRelative(4.0F);
            path.horizontalLineToRelative(-4.0F);
            path.verticalLineToRelative(-4.0F);
            path.lineTo(6.0F, 14.0F);
            path.verticalLineToRelative(-4.0F);
            path.horizontalLineToRelative(4.0F);
            path.lineTo(10.0F, 6.0F);
            path.horizontalLineToRelative(4.0F);
            path.verticalLineToRelative(4.0F);
            path.horizontalLineToRelative(4.0F);
            path.verticalLineToRelative(4.0F);
            path.close();
            IconBuilder.addPath(builder, path.nodes, fill);
            emergencyIcon = builder.build();
            ReportIcons.emergencyIcon = emergencyIcon;
        }
        CommunityCategoryItem.Report emergencyVehicle = new CommunityCategoryItem.Report(emergencyVehicleType,
                "comm_emergency_vehicle", emergencyIcon, accentColor, null);
        ReportType protestType = ReportType.PROTEST_BLOCKAGE;
        // Obtained through an accessor instead of an inline null-check block, so any caching of
        // this vector happens inside ProtestIcons.
        VectorIcon protestIcon = ProtestIcons.protestIcon();
        CommunityCategoryItem.Report protest = new CommunityCategoryItem.Report(protestType, "comm_protest",
                protestIcon, accentColor, null);
        ReportType restAreaFullType = ReportType.REST_AREA_FULL;
        // The hotel vector becomes the rest area full icon; it is cached in MiscIcons, which also
        // caches the barrier vector used later.
        VectorIcon hotelIcon = MiscIcons.hotelIcon;
        if (hotelIcon == null) {
            IconBuilder builder = new IconBuilder("Filled.Hotel", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
            int fillType = FillTypes.defaultFillType;
            long iconColor = ColorConstants.defaultIconColor;
            SolidFill fill = new SolidFill(iconColor);
            IconPathBuilder path = PathFactory.startAt(7.0F, 13.0F);
            path.curveToRelative(1.66F, 0.0F, 3.0F, -1.34F, 3.0F, -3.0F);
            path.reflectiveCurveTo(8.66F, 7.0F, 7.0F, 7.0F);
            path.reflectiveCurveToRelative(-3.0F, 1.34F, -3.0F, 3.0F);
            path.reflectiveCurveToRelative(1.34F, 3.0F, 3.0F, 3.0F);
            path.close();
            path.moveTo(19.0F, 7.0F);
            path.horizontalLineToRelative(-8.0F);
            path.verticalLineToRelative(7.0F);
            path.lineTo(3.0F, 14.0F);
            path.lineTo(3.0F, 5.0F);
            path.lineTo(1.0F, 5.0F);
            path.verticalLineToRelative(15.0F);
            path.horizontalLineToRelative(2.0F);
            path.verticalLineToRelative(-3.0F);
            path.horizontalLineToRelative(18.0F);
            path.verticalLineToRelative(3.0F);
            path.horizontalLineToRelative(2.0F);
            path.verticalLineToRelative(-9.0F);
            path.curveToRelative(0.0F, -2.21F, -1.79F, -4.0F, -4.0F, -4.0F);
            path.close();
            IconBuilder.addPath(builder, path.nodes, fill);
            hotelIcon = builder.build();
            MiscIcons.hotelIcon = hotelIcon;
        }
        // Fixed-size array of eight; every slot from 0 to 7 is filled before listOf reads it, and
        // slot order becomes the item order of the traffic category.
        CommunityCategoryItem.Report[] trafficReports = new CommunityCategoryItem.Report[8];
        trafficReports[0] = trafficJam;
        // Built after the array is allocated but before slot 1 is filled; only slot order matters,
        // not construction order. It is the one traffic item tinted with warnColor.
        CommunityCategoryItem.Report restAreaFull = new CommunityCategoryItem.Report(restAreaFullType,
                "comm_rest_area_full", hotelIcon, warnColor, null);
        trafficReports[1] = accident;
        trafficReports[2] = roadClosed;
        trafficReports[3] = stoppedVehicle;
        trafficReports[4] = wrongWay;
        trafficReports[5] = emergencyVehicle;
        trafficReports[6] = protest;
        trafficReports[7] = restAreaFull;
        // listOf over the array yields the items in slot order, trafficJam first and restAreaFull
        // last.
        List trafficItems = CollectionsKt.listOf(trafficReports);
        // The id "traffic" is what familyIdFor returns for any of these eight report types.
        CommunityCategory traffic = new CommunityCategory("traffic", "comm_cat_traffic", trafficIcon, accentColor,
                trafficItems, null);
        // The road category icon and the roadworks icon come from two calls to the same accessor.
        VectorIcon roadIcon = EffectRunner.roadIcon();
        ReportType roadworksType = ReportType.ROADWORKS;
        VectorIcon roadworksIcon = EffectRunner.roadIcon();
        CommunityCategoryItem.Report roadworks = new CommunityCategoryItem.Report(roadworksType, "comm_roadworks",
                roadworksIcon, warnColor, null);
        ReportType potholeType = ReportType.POTHOLE;
        VectorIcon potholeIcon = LabelFactory.potholeIcon();
        CommunityCategoryItem.Report pothole = new CommunityCategoryItem.Report(potholeType, "comm_pothole",
                potholeIcon, warnColor, null);
        ReportType debrisType = ReportType.DEBRIS;
        // SwitchGroup holds this cache next to blockIcon; a non-null value skips the build.
        VectorIcon debrisIcon = SwitchGroup.debrisIcon;
        if (debrisIcon == null) {
            IconBuilder builder = new IconBuilder("Filled.Build", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
            int fillType = FillTypes.defaultFillType;
            long iconColor = ColorConstants.defaultIconColor;
            SolidFill fill = new SolidFill(iconColor);
            IconPathBuilder path = new IconPathBuilder(1);
            path.moveTo(22.7F, 19.0F);
            path.lineToRelative(-9.1F, -9.1F);
            path.curveToRelative(0.9F, -2.3F, 0.4F, -5.0F, -1.5F, -6.9F);
            path.curveToRelative(-2.0F, -2.0F, -5.0F, -2.4F, -7.4F, -1.3F);
            path.lineTo(9.0F, 6.0F);
            path.lineTo(6.0F, 9.0F);
            path.lineTo(1.6F, 4.7F);
            path.curveTo(0.4F, 7.1F, 0.9F, 10.1F, 2.9F, 12.1F);
            path.curveToRelative(1.9F, 1.9F, 4.6F, 2.4F, 6.9F, 1.5F);
            path.lineToRelative(9.1F, 9.1F);
            path.curveToRelative(0.4F, 0.4F, 1.0F, 0.4F, 1.4F, 0.0F);
            path.lineToRelative(2.3F, -2.3F);
            path.curveToRelative(0.5F, -0.4F, 0.5F, -1.1F, 0.1F, -1.4F);
            path.close();
            IconBuilder.addPath(builder, path.nodes, fill);
            debrisIcon = builder.build();
            SwitchGroup.debrisIcon = debrisIcon;
        }
        // Debris uses the vector cached in SwitchGroup.debrisIcon and built under the name
        // Filled.Build.
        CommunityCategoryItem.Report debris = new CommunityCategoryItem.Report(debrisType, "comm_debris", debrisIcon,
                warnColor, null);
        ReportType damagedBarrierType = ReportType.DAMAGED_BARRIER;
        // The barrier vector has the most sub-paths of any inline icon here, ten in all, each
        // closed before the next moveTo.
        VectorIcon barrierIcon = MiscIcons.barrierIcon;
        if (barrierIcon == null) {
            IconBuilder builder = new IconBuilder("Filled.Fence", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
            int fillType = FillTypes.defaultFillType;
            long iconColor = ColorConstants.defaultIconColor;
            SolidFill fill = new SolidFill(iconColor);
            IconPathBuilder path = new IconPathBuilder(1);
            path.moveTo(21.0F, 12.0F);
            path.verticalLineToRelative(-2.0F);
            path.horizontalLineToRelative(-2.0F);
            path.verticalLineTo(7.0F);
            path.lineToRelative(-3.0F, -3.0F);
            path.lineToRelative(-2.0F, 2.0F);
            path.lineToRelative(-2.0F, -2.0F);
            path.lineToRelative(-2.0F, 2.0F);
            path.lineTo(8.0F, 4.0F);
            path.lineTo(5.0F, 7.0F);
            path.verticalLineToRelative(3.0F);
            path.horizontalLineTo(3.0F);
            path.verticalLineToRelative(2.0F);
            path.horizontalLineToRelative(2.0F);
            path.verticalLineToRelative(2.0F);
            path.horizontalLineTo(3.0F);
            path.verticalLineToRelative(2.0F);
            path.horizontalLineToRelative(2.0F);
            path.verticalLineToRelative(4.0F);
            path.horizontalLineToRelative(14.0F);
            path.verticalLineToRelative(-4.0F);
            path.horizontalLineToRelative(2.0F);
            path.verticalLineToRelative(-2.0F);
            path.horizontalLineToRelative(-2.0F);
            path.verticalLineToRelative(-2.0F);
            path.horizontalLineTo(21.0F);
            path.close();
            path.moveTo(16.0F, 6.83F);
            path.lineToRelative(1.0F, 1.0F);
            path.verticalLineTo(10.0F);
            path.horizontalLineToRelative(-2.0F);
            path.verticalLineTo(7.83F);
            path.lineToRelative(0.41F, -0.41F);
            path.lineTo(16.0F, 6.83F);
            path.close();
            path.moveTo(12.0F, 6.83F);
            path.lineToRelative(0.59F, 0.59F);
            path.lineTo(13.0F, 7.83F);
            path.verticalLineTo(10.0F);
            path.horizontalLineToRelative(-2.0F);
            path.verticalLineTo(7.83F);
            path.lineToRelative(0.41F, -0.41F);
            path.lineTo(12.0F, 6.83F);
            path.close();
            path.moveTo(11.0F, 14.0F);
            path.verticalLineToRelative(-2.0F);
            path.horizontalLineToRelative(2.0F);
            path.verticalLineToRelative(2.0F);
            path.horizontalLineTo(11.0F);
            path.close();
            path.moveTo(13.0F, 16.0F);
            path.verticalLineToRelative(2.0F);
            path.horizontalLineToRelative(-2.0F);
            path.verticalLineToRelative(-2.0F);
            path.horizontalLineTo(13.0F);
            path.close();
            path.moveTo(7.0F, 7.83F);
            path.lineToRelative(1.0F, -1.0F);
            path.lineToRelative(0.59F, 0.59F);
            path.lineTo(9.0F, 7.83F);
            path.verticalLineTo(10.0F);
            path.horizontalLineTo(7.0F);
            path.verticalLineTo(7.83F);
            path.close();
            path.moveTo(7.0F, 12.0F);
            path.horizontalLineToRelative(2.0F);
            path.verticalLineToRelative(2.0F);
            path.horizontalLineTo(7.0F);
            path.verticalLineTo(12.0F);
            path.close();
            path.moveTo(7.0F, 16.0F);
            path.horizontalLineToRelative(2.0F);
            path.verticalLineToRelative(2.0F);
            path.horizontalLineTo(7.0F);
            path.verticalLineTo(16.0F);
            path.close();
            path.moveTo(17.0F, 18.0F);
            path.horizontalLineToRelative(-2.0F);
            path.verticalLineToRelative(-2.0F);
            path.horizontalLineToRelative(2.0F);
            path.verticalLineTo(18.0F);
            path.close();
            path.moveTo(17.0F, 14.0F);
            path.horizontalLineToRelative(-2.0F);
            path.verticalLineToRelative(-2.0F);
            path.horizontalLineToRelative(2.0F);
            path.verticalLineTo(14.0F);
            path.close();
            IconBuilder.addPath(builder, path.nodes, fill);
            barrierIcon = builder.build();
            MiscIcons.barrierIcon = barrierIcon;
        }
        CommunityCategoryItem.Report damagedBarrier = new CommunityCategoryItem.Report(damagedBarrierType,
                "comm_damaged_barrier", barrierIcon, warnColor, null);
        ReportType brokenLightType = ReportType.BROKEN_TRAFFIC_LIGHT;
        VectorIcon brokenLightIcon = LabelFactory.brokenLightIcon();
        // The broken light item is tinted with accentColor although it sits in the road category;
        // the flooding item below does the same.
        CommunityCategoryItem.Report brokenLight = new CommunityCategoryItem.Report(brokenLightType,
                "comm_broken_light", brokenLightIcon, accentColor, null);
        ReportType floodingType = ReportType.FLOODING;
        // The flood vector begins with a very short closed sub-path, followed by three longer
        // ones.
        VectorIcon floodIcon = FloodIcons.floodIcon;
        if (floodIcon == null) {
            IconBuilder builder = new IconBuilder("Filled.Water", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
            int fillType = FillTypes.defaultFillType;
            long iconColor = ColorConstants.defaultIconColor;
            SolidFill fill = new SolidFill(iconColor);
            IconPathBuilder path = new IconPathBuilder(1);
            path.moveTo(21.98F, 14.0F);
            path.horizontalLineTo(22.0F);
            path.horizontalLineTo(21.98F);
            path.close();
            path.moveTo(5.35F, 13.0F);
            path.curveToRelative(1.19F, 0.0F, 1.42F, 1.0F, 3.33F, 1.0F);
            path.curveToRelative(1.95F, 0.0F, 2.09F, -1.0F, 3.33F, -1.0F);
            path.curveToRelative(1.19F, 0.0F, 1.42F, 1.0F, 3.33F, 1.0F);
            path.curveToRelative(1.95F, 0.0F, 2.09F, -1.0F, 3.33F, -1.0F);
            path.curveToRelative(1.19F, 0.0F, 1.4F, 0.98F, 3.31F, 1.0F);
            path.verticalLineToRelative(-2.0F);
            path.curveToRelative(-1.19F, 0.0F, -1.42F, -1.0F, -3.33F, -1.0F);
            path.curveToRelative(-1.95F, 0.0F, -2.09F, 1.0F, -3.33F, 1.0F);
            path.curveToRelative(-1.19F, 0.0F, -1.42F, -1.0F, -3.33F, -1.0F);
            path.curveToRelative(-1.95F, 0.0F, -2.09F, 1.0F, -3.33F, 1.0F);
            path.curveToRelative(-1.19F, 0.0F, -1.42F, -1.0F, -3.33F, -1.0F);
            path.curveTo(3.38F, 11.0F, 3.24F, 12.0F, 2.0F, 12.0F);
            path.verticalLineToRelative(2.0F);
            path.curveTo(3.9F, 14.0F, 4.17F, 13.0F, 5.35F, 13.0F);
            path.close();
            path.moveTo(18.67F, 15.0F);
            path.curveToRelative(-1.95F, 0.0F, -2.09F, 1.0F, -3.33F, 1.0F);
            path.curveToRelative(-1.19F, 0.0F, -1.42F, -1.0F, -3.33F, -1.0F);
            path.curveToRelative(-1.95F, 0.0F, -2.1F, 1.0F, -3.34F, 1.0F);
            path.curveToRelative(-1.24F, 0.0F, -1.38F, -1.0F, -3.33F, -1.0F);
            path.curveToRelative(-1.95F, 0.0F, -2.1F, 1.0F, -3.34F, 1.0F);
            path.verticalLineToRelative(2.0F);
            path.curveToRelative(1.95F, 0.0F, 2.11F, -1.0F, 3.34F, -1.0F);
            path.curveToRelative(1.24F, 0.0F, 1.38F, 1.0F, 3.33F, 1.0F);
            path.curveToRelative(1.95F, 0.0F, 2.1F, -1.0F, 3.34F, -1.0F);
            path.curveToRelative(1.19F, 0.0F, 1.42F, 1.0F, 3.33F, 1.0F);
            path.curveToRelative(1.94F, 0.0F, 2.09F, -1.0F, 3.33F, -1.0F);
            path.curveToRelative(1.19F, 0.0F, 1.42F, 1.0F, 3.33F, 1.0F);
            path.verticalLineToRelative(-2.0F);
            path.curveTo(20.76F, 16.0F, 20.62F, 15.0F, 18.67F, 15.0F);
            path.close();
            path.moveTo(5.35F, 9.0F);
            path.curveToRelative(1.19F, 0.0F, 1.42F, 1.0F, 3.33F, 1.0F);
            path.curveToRelative(1.95F, 0.0F, 2.09F, -1.0F, 3.33F, -1.0F);
            path.curveToRelative(1.19F, 0.0F, 1.42F, 1.0F, 3.33F, 1.0F);
            path.curveToRelative(1.95F, 0.0F, 2.09F, -1.0F, 3.33F, -1.0F);
            path.curveToRelative(1.19F, 0.0F, 1.4F, 0.98F, 3.31F, 1.0F);
            path.verticalLineTo(8.0F);
            path.curveToRelative(-1.19F, 0.0F, -1.42F, -1.0F, -3.33F, -1.0F);
            path.curveToRelative(-1.95F, 0.0F, -2.09F, 1.0F, -3.33F, 1.0F);
            path.curveToRelative(-1.19F, 0.0F, -1.42F, -1.0F, -3.33F, -1.0F);
            path.curveTo(10.04F, 7.0F, 9.9F, 8.0F, 8.66F, 8.0F);
            path.curveTo(7.47F, 8.0F, 7.24F, 7.0F, 5.33F, 7.0F);
            path.curveTo(3.38F, 7.0F, 3.24F, 8.0F, 2.0F, 8.0F);
            path.verticalLineToRelative(2.0F);
            path.curveTo(3.9F, 10.0F, 4.17F, 9.0F, 5.35F, 9.0F);
            path.close();
            IconBuilder.addPath(builder, path.nodes, fill);
            floodIcon = builder.build();
            FloodIcons.floodIcon = floodIcon;
        }
        CommunityCategoryItem.Report flooding = new CommunityCategoryItem.Report(floodingType, "comm_flooding",
                floodIcon, accentColor, null);
        ReportType oilSpillType = ReportType.OIL_SPILL;
        // The oil spill vector is cached in FuelIcons, the class whose fuelIcon accessor serves
        // the fuel station items.
        VectorIcon oilIcon = FuelIcons.oilIcon;
        if (oilIcon == null) {
            IconBuilder builder = new IconBuilder("Filled.Opacity", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
            int fillType = FillTypes.defaultFillType;
            long iconColor = ColorConstants.defaultIconColor;
            SolidFill fill = new SolidFill(iconColor);
            IconPathBuilder path = new IconPathBuilder(1);
            path.moveTo(17.66F, 8.0F);
            path.lineTo(12.0F, 2.35F);
            path.lineTo(6.34F, 8.0F);
            path.curveTo(4.78F, 9.56F, 4.0F, 11.64F, 4.0F, 13.64F);
            path.reflectiveCurveToRelative(0.78F, 4.11F, 2.34F, 5.67F);
            path.reflectiveCurveToRelative(3.61F, 2.35F, 5.66F, 2.35F);
            path.reflectiveCurveToRelative(4.1F, -0.79F, 5.66F, -2.35F);
            path.reflectiveCurveTo(20.0F, 15.64F, 20.0F, 13.64F);
            path.reflectiveCurveTo(19.22F, 9.56F, 17.66F, 8.0F);
            path.close();
            path.moveTo(6.0F, 14.0F);
            path.curveToRelative(0.01F, -2.0F, 0.62F, -3.27F, 1.76F, -4.4F);
            path.lineTo(12.0F, 5.27F);
            path.lineToRelative(4.24F, 4.38F);
            path.curveTo(17.38F, 10.77F, 17.99F, 12.0F, 18.0F, 14.0F);
            path.horizontalLineTo(6.0F);
            path.close();
            IconBuilder.addPath(builder, path.nodes, fill);
            oilIcon = builder.build();
            FuelIcons.oilIcon = oilIcon;
        }
        // Seven road items in display and lookup order; the oil spill item is built inline as the
        // last element, after its icon is resolved above.
        List roadItems = CollectionsKt.listOf(new CommunityCategoryItem.Report[]{roadworks, pothole, debris,
                damagedBarrier, brokenLight, flooding,
                new CommunityCategoryItem.Report(oilSpillType, "comm_oil_spill", oilIcon, warnColor, null)});
        // The id "road"; familyIdFor returns it for the seven road report types, for example
        // POTHOLE after scanning all eight traffic items.
        CommunityCategory road = new CommunityCategory("road", "comm_cat_road", roadIcon, warnColor, roadItems, null);
        // As with road, the nature category icon and the animal item icon come from two calls to
        // one accessor.
        VectorIcon natureIcon = MiscIcons.natureIcon();
        ReportType animalType = ReportType.ANIMAL_HAZARD;
        VectorIcon animalIcon = MiscIcons.natureIcon();
        CommunityCategoryItem.Report animal = new CommunityCategoryItem.Report(animalType, "comm_animal", animalIcon,
                ColorNature, null);
        ReportType fogType = ReportType.FOG;
        VectorIcon fogIcon = CoroutineScopeUtils.fogIcon();
        CommunityCategoryItem.Report fog = new CommunityCategoryItem.Report(fogType, "comm_fog", fogIcon, ColorNature,
                null);
        ReportType iceType = ReportType.ICE_RISK;
        // Ice and snow share the frost accessor and ColorInfo, so only their type and string tell
        // them apart.
        VectorIcon iceIcon = MutableStates.frostIcon();
        CommunityCategoryItem.Report ice = new CommunityCategoryItem.Report(iceType, "comm_ice", iceIcon, ColorInfo,
                null);
        ReportType snowType = ReportType.SNOW_ON_ROAD;
        VectorIcon snowIcon = MutableStates.frostIcon();
        CommunityCategoryItem.Report snow = new CommunityCategoryItem.Report(snowType, "comm_snow", snowIcon,
                ColorInfo, null);
        ReportType strongWindType = ReportType.STRONG_WIND;
        VectorIcon windIcon = SwitchGroup.windIcon();
        CommunityCategoryItem.Report strongWind = new CommunityCategoryItem.Report(strongWindType, "comm_strong_wind",
                windIcon, warnColor, null);
        // Six slots: 0 to 4 are filled here and slot 5 after the smoke icon is fetched, so listOf
        // must run only once slot 5 is set, or the list would hold a null.
        CommunityCategoryItem.Report[] natureReports = new CommunityCategoryItem.Report[6];
        natureReports[0] = animal;
        natureReports[1] = fog;
        natureReports[2] = ice;
        natureReports[3] = snow;
        natureReports[4] = strongWind;
        ReportType smokeType = ReportType.SMOKE_POLLUTION;
        VectorIcon smokeIcon = ResultUnwrapper.smokeIcon();
        // Smoke is tinted with accentColor, unlike the other five nature items.
        natureReports[5] = new CommunityCategoryItem.Report(smokeType, "comm_smoke", smokeIcon, accentColor, null);
        List natureItems = CollectionsKt.listOf(natureReports);
        CommunityCategory nature = new CommunityCategory("nature", "comm_cat_nature", natureIcon, ColorNature,
                natureItems, null);
        // Start of the stations category, the only one built from Poi items rather than Report
        // items.
        VectorIcon stationsIcon = SpacerComposable.stationsIcon();
        PoiStateType chargingAvailabilityType = PoiStateType.CHARGING_AVAILABILITY;
        // Charging availability and charging price both call ChargingIcons.chargingIcon, while the
        // out-of-order item uses the separately cached chargingOffIcon.
        VectorIcon chargingAvailabilityIcon = ChargingIcons.chargingIcon();
        CommunityCategoryItem.Poi chargingAvailability = new CommunityCategoryItem.Poi(chargingAvailabilityType,
                "comm_charging_avail", chargingAvailabilityIcon, ColorInfo, null);
        PoiStateType chargingOutOfOrderType = PoiStateType.CHARGING_OUT_OF_ORDER;
        // Cached in ChargingIcons next to the chargingIcon accessor used for the other charging
        // items.
        VectorIcon chargingOffIcon = ChargingIcons.chargingOffIcon;
        if (chargingOffIcon == null) {
            IconBuilder builder = new IconBuilder("Filled.PowerOff", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
            int fillType = FillTypes.defaultFillType;
            long iconColor = ColorConstants.defaultIconColor;
            SolidFill fill = new SolidFill(iconColor);
            IconPathBuilder path = new IconPathBuilder(1);
            path.moveTo(18.0F, 14.49F);
            path.lineTo(18.0F, 9.0F);
            path.curveToRelative(0.0F, -1.0F, -1.01F, -2.01F, -2.0F, -2.0F);
            path.lineTo(16.0F, 3.0F);
            path.horizontalLineToRelative(-2.0F);
            path.verticalLineToRelative(4.0F);
            path.horizontalLineToRelative(-4.0F);
            path.lineTo(10.0F, 3.0F);
            path.lineTo(8.0F, 3.0F);
            path.verticalLineToRelative(2.48F);
            path.lineToRelative(9.51F, 9.5F);
            path.lineToRelative(0.49F, -0.49F);
            path.close();
            path.moveTo(16.24F, 16.26F);
            path.lineTo(7.2F, 7.2F);
            path.lineToRelative(-0.01F, 0.01F);
            path.lineTo(3.98F, 4.0F);
            path.lineTo(2.71F, 5.25F);
            path.lineToRelative(3.36F, 3.36F);
            path.curveTo(6.04F, 8.74F, 6.0F, 8.87F, 6.0F, 9.0F);
            path.verticalLineToRelative(5.48F);
            path.lineTo(9.5F, 18.0F);
            path.verticalLineToRelative(3.0F);
            path.horizontalLineToRelative(5.0F);
            path.verticalLineToRelative(-3.0F);
            path.lineToRelative(0.48F, -0.48F);
            path.lineTo(19.45F, 22.0F);
            path.lineToRelative(1.26F, -1.28F);
            path.lineToRelative(-4.47F, -4.46F);
            path.close();
            IconBuilder.addPath(builder, path.nodes, fill);
            chargingOffIcon = builder.build();
            ChargingIcons.chargingOffIcon = chargingOffIcon;
        }
        CommunityCategoryItem.Poi chargingOutOfOrder = new CommunityCategoryItem.Poi(chargingOutOfOrderType,
                "comm_charging_out", chargingOffIcon, accentColor, null);
        // Allocated before the station items exist; slots 0 to 2 are filled now and slot 3 only
        // after every station Poi is built, just before the final listOf.
        CommunityCategory[] categories = new CommunityCategory[4];
        categories[0] = traffic;
        categories[1] = road;
        categories[2] = nature;
        // Eight Poi slots, filled 0 to 5 directly and 6 and 7 after parking and stationClosed are
        // built.
        CommunityCategoryItem.Poi[] stationPois = new CommunityCategoryItem.Poi[8];
        stationPois[0] = chargingAvailability;
        stationPois[1] = chargingOutOfOrder;
        PoiStateType chargingPriceType = PoiStateType.CHARGING_PRICE;
        // A second call to chargingIcon, so charging availability and charging price each hold
        // whatever that accessor returns.
        VectorIcon chargingPriceIcon = ChargingIcons.chargingIcon();
        stationPois[2] = new CommunityCategoryItem.Poi(chargingPriceType, "comm_charging_price", chargingPriceIcon,
                ColorInfo, null);
        PoiStateType fuelPriceType = PoiStateType.FUEL_PRICE;
        VectorIcon fuelPriceIcon = FuelIcons.fuelIcon();
        stationPois[3] = new CommunityCategoryItem.Poi(fuelPriceType, "comm_fuel_price", fuelPriceIcon, ColorInfo,
                null);
        PoiStateType fuelOutType = PoiStateType.FUEL_OUT_OF_STOCK;
        VectorIcon fuelOutIcon = FuelIcons.fuelIcon();
        // Fuel price and fuel out of stock share the fuelIcon accessor but differ in colour:
        // ColorInfo versus accentColor.
        stationPois[4] = new CommunityCategoryItem.Poi(fuelOutType, "comm_fuel_out", fuelOutIcon, accentColor, null);
        PoiStateType hydrogenType = PoiStateType.HYDROGEN_AVAILABILITY;
        VectorIcon hydrogenIcon = FuelIcons.hydrogenIcon();
        stationPois[5] = new CommunityCategoryItem.Poi(hydrogenType, "comm_hydrogen", hydrogenIcon, ColorInfo, null);
        PoiStateType parkingType = PoiStateType.PARKING_SATURATION;
        VectorIcon parkingIcon = ParkingIcons.parkingIcon();
        CommunityCategoryItem.Poi parking = new CommunityCategoryItem.Poi(parkingType, "comm_parking", parkingIcon,
                ColorInfo, null);
        PoiStateType stationClosedType = PoiStateType.STATION_CLOSED;
        VectorIcon stationClosedIcon = MiscIcons.stationClosedIcon();
        CommunityCategoryItem.Poi stationClosed = new CommunityCategoryItem.Poi(stationClosedType,
                "comm_station_closed", stationClosedIcon, accentColor, null);
        // Parking and station closed take the last two slots, after the six items placed directly.
        stationPois[6] = parking;
        stationPois[7] = stationClosed;
        List stationItems = CollectionsKt.listOf(stationPois);
        // The id "stations"; since this category holds every Poi item, familyIdFor(PoiStateType)
        // returns either this id or null.
        categories[3] = new CommunityCategory("stations", "comm_cat_stations", stationsIcon, ColorInfo, stationItems,
                null);
        // Publishes the four categories in slot order; this assignment runs last, after every icon
        // and item exists.
        COMMUNITY_CATEGORIES = CollectionsKt.listOf(categories);
    }

    // Lists the items of a category as a sequence.
    public static ItemSequence itemSequenceForPoi(CommunityCategory category) {
        // Delegates to poiSearchItems, which returns the category's whole item list as a sequence;
        // no filtering by item kind happens, so Report items pass through as well.
        return poiSearchItems(category);
    }

    // Lists the items of a category as a sequence.
    public static ItemSequence itemSequenceForReport(CommunityCategory category) {
        // Delegates to reportSearchItems, which likewise does no filtering, so Poi items of the
        // category are included.
        return reportSearchItems(category);
    }

    /**
     * Returns the first Report in the registry whose type equals the argument, or null. For
     * example, FOG passes the eight traffic and seven road reports, then animal, and stops at fog,
     * the seventeenth report seen.
     */
    public static final CommunityCategoryItem.Report categoryItemFor(ReportType type) {
        // Wraps the category list as a sequence; the flat-mapping and filtering stages are
        // composed on top of it and read only through the iterator below.
        IterableSequence categories = SequenceFactory.asSequence(COMMUNITY_CATEGORIES);
        ItemMapper itemsOf = new ItemMapper(24);
        SequenceIteratorFunction iteratorFunction = SequenceIteratorFunction.instance;
        // FlatMappingSequence pairs the category sequence with the itemsOf mapper to give one
        // sequence over the categories' items in registry order.
        FlatMappingSequence items = new FlatMappingSequence(categories, itemsOf);
        ReportFilter filter = ReportFilter.INSTANCE;
        // ReportFilter answers true only for Report items and is passed with the flag true; the
        // cast below relies on only Report values getting through.
        FilteredSequence reports = new FilteredSequence(items, true, filter);
        FilteredSequenceIterator iterator = new FilteredSequenceIterator(reports);
        while (true) {
            Object next;
            if (iterator.hasNext()) {
                next = iterator.next();
                // A Report of another type is skipped; continue restarts the loop and asks the
                // iterator for the next element.
                if (((CommunityCategoryItem.Report) next).getType() != type) {
                    continue;
                }
            } else {
                // No Report had the type, so null is returned, which happens for any type absent
                // from the registry.
                next = null;
            }
            // Reached either with the matching Report or with null; each ReportType appears once
            // in the registry, so the first match is the only one.
            return (CommunityCategoryItem.Report) next;
        }
    }

    /**
     * Identical to poiSearchItems; both wrap the category's item list as a sequence.
     */
    private static final ItemSequence reportSearchItems(CommunityCategory category) {
        return SequenceFactory.asSequence(category.getItems());
    }

    /**
     * Called by itemSequenceForPoi; the sequence spans the category's whole item list.
     */
    private static final ItemSequence poiSearchItems(CommunityCategory category) {
        return SequenceFactory.asSequence(category.getItems());
    }

    /**
     * Returns the id of the category holding a Report of the given type, or null, iterating the
     * lists directly instead of through sequences. Example: POTHOLE exhausts traffic's eight
     * items, then matches the second road item, so the result is "road".
     */
    public static final String familyIdFor(ReportType type) {
        Iterator<CommunityCategory> iterator = COMMUNITY_CATEGORIES.iterator();
        CommunityCategory found;
        search: while (true) {
            // Every category was checked without a match; found is reset to null so the last
            // category scanned is never returned as the answer.
            if (!iterator.hasNext()) {
                found = null;
                break;
            }
            found = iterator.next();
            List<CommunityCategoryItem> items = found.getItems();
            // An empty item list skips straight to the next category.
            if (items != null && items.isEmpty()) {
                continue;
            }
            Iterator<CommunityCategoryItem> itemIterator = items.iterator();
            CommunityCategoryItem item;
            // Advances through items until one is a Report of the requested type; Poi items and
            // Reports of other types keep the loop going.
            do {
                if (!itemIterator.hasNext()) {
                    // This category's items ran out, so the labelled continue resumes the outer
                    // loop with the next category.
                    continue search;
                }
                item = itemIterator.next();
            } while (!(item instanceof CommunityCategoryItem.Report)
                    || ((CommunityCategoryItem.Report) item).getType() != type);
            // The inner loop ended on a match, so found still holds the category that owns it.
            break;
        }
        // found is non-null only after a match, so the id is read only then.
        if (found != null) {
            return found.getId();
        }
        return null;
    }

    /**
     * Returns the shared list itself on every call, the same instance the lookup methods iterate.
     */
    public static final List<CommunityCategory> getCOMMUNITY_CATEGORIES() {
        return COMMUNITY_CATEGORIES;
    }

    /**
     * Poi counterpart of the Report lookup, built the same way but filtered with PoiFilter. The
     * first three categories hold only Report items, so all 21 reports are filtered out before any
     * station item is compared; FUEL_PRICE matches on the fourth Poi.
     */
    public static final CommunityCategoryItem.Poi categoryItemFor(PoiStateType type) {
        IterableSequence categories = SequenceFactory.asSequence(COMMUNITY_CATEGORIES);
        ItemMapper itemsOf = new ItemMapper(25);
        SequenceIteratorFunction iteratorFunction = SequenceIteratorFunction.instance;
        FlatMappingSequence items = new FlatMappingSequence(categories, itemsOf);
        PoiFilter filter = PoiFilter.INSTANCE;
        // The cast below depends on PoiFilter passing only Poi items.
        FilteredSequence pois = new FilteredSequence(items, true, filter);
        FilteredSequenceIterator iterator = new FilteredSequenceIterator(pois);
        while (true) {
            Object next;
            if (iterator.hasNext()) {
                next = iterator.next();
                if (((CommunityCategoryItem.Poi) next).getType() != type) {
                    continue;
                }
            } else {
                next = null;
            }
            // Null when no station item carries the type.
            return (CommunityCategoryItem.Poi) next;
        }
    }

    /**
     * Returns the category id for a Poi type; only the stations category holds Poi items, so the
     * answer is "stations" or null. PARKING_SATURATION, for example, drains traffic, road and
     * nature item by item before matching the seventh station item.
     */
    public static final String familyIdFor(PoiStateType type) {
        Iterator<CommunityCategory> iterator = COMMUNITY_CATEGORIES.iterator();
        CommunityCategory found;
        search: while (true) {
            if (!iterator.hasNext()) {
                found = null;
                break;
            }
            found = iterator.next();
            List<CommunityCategoryItem> items = found.getItems();
            // Empty categories are skipped just as in the Report variant.
            if (items != null && items.isEmpty()) {
                continue;
            }
            Iterator<CommunityCategoryItem> itemIterator = items.iterator();
            CommunityCategoryItem item;
            do {
                // Out of items in this category, so the scan moves to the next category.
                if (!itemIterator.hasNext()) {
                    continue search;
                }
                item = itemIterator.next();
            } while (!(item instanceof CommunityCategoryItem.Poi)
                    || ((CommunityCategoryItem.Poi) item).getType() != type);
            break;
        }
        // Only a matched category reaches here non-null; after exhaustion found was reset to null.
        if (found != null) {
            return found.getId();
        }
        return null;
    }
}
