/*
 * Stores OSM tiles as JSON in two disk areas plus an in-memory LRU map of at most eight tiles: a
 * size-limited live directory, and a pinned directory with one subdirectory per offline region.
 * get checks memory, then the live file, then the pinned regions; put and putPinned write to
 * memory and disk. Only put then trims the live directory, deleting the files with the oldest
 * modification times. Every memory or live-disk hit touches the live file's timestamp, so this
 * trimming works as least-recently-used. The companion maps coordinates to tile ids and back on a
 * 0.02-degree grid, and each method that changes the memory map holds the instance lock.
 */
package com.eltatec.app.data;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eltatec.app.EltaTecApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.SequencesKt;

import unnamed.ComposableFunction;
import unnamed.EmptyLists;
import unnamed.FileExtensions;
import unnamed.FileWalkSequence;
import unnamed.FilteredSequence;
import unnamed.LabelEntry;
import unnamed.LabelTable;
import unnamed.StringConcat;
import unnamed.StringTemplates;
import unnamed.StringUtils;
import unnamed.UnitResult;
import unnamed.WalkDirection;

/**
 * Disk cache for OSM tile data. Small JSON files in:
 *   [cacheDir]/osm/{tileId}.json
 *
 * tileId format: "v3_{latIdx}_{lonIdx}" where latIdx = floor(lat / 0.02)
 *
 * TTL: tile is refreshed in background after REFRESH_AFTER_MS but
 *      stays usable indefinitely.
 */
public final class OsmTileCache {

    private static final String TAG = "OsmTileCache";

    /** 60 days in milliseconds — background refresh kicks in after this. */
    public static final long REFRESH_AFTER_MS = 5184000000L;

    public static final double TILE_STEP_DEG = 0.02; // ~2.2 km

    public static final Companion Companion = new Companion();

    /**
     * Compared with the first underscore-separated part of an id in tileBbox; tileIdFor writes the
     * prefix as the literal "v3_" instead.
     */
    private static final String TILE_PREFIX = "v3";

    /**
     * Each constructor call overwrites this, so Companion.getDiagInstance returns the latest
     * instance; volatile makes that assignment visible to reads on other threads.
     */
    private static volatile OsmTileCache diagInstance;

    /**
     * Live directory cacheDir/osm; every .json file here is subject to enforceDiskLimit.
     */
    private final File dir;
    /**
     * get only looks one level below this root, in each region's own subdirectory.
     */
    private final File pinnedRoot;
    // LRU memory cache of recently used tiles
    private final LinkedHashMap<String, OsmTile> memCache =
            new LinkedHashMap<String, OsmTile>(17, 0.75f, true) {
                // With access order (the true flag), each get or put moves an entry to the tail,
                // so adding a ninth entry drops the least recently accessed one.
                protected boolean removeEldestEntry(Map.Entry eldest) {
                    return size() > 8;
                }
            };

    /**
     * Holds the callback passed to EltaTecApp.registerCacheTrimmer; when invoked it empties
     * memCache only and leaves both disk areas intact.
     */
    private final ComposableFunction trimmer;
    public OsmTileCache(@NonNull final Context context) {
        final File cacheRoot = context.getCacheDir();
        this.dir = new File(cacheRoot, "osm");
        this.dir.mkdirs();
        // Drop tiles written under an older id scheme (anything without the "v3_" prefix).
        try {
            // Only .json files are matched, so other files in the directory survive; any failure
            // while listing or deleting is swallowed so construction continues.
            File[] stale = dir.listFiles(f -> FilesKt.getExtension(f).equals("json") && !f.getName().startsWith("v3_"));
            if (stale != null) for (final File f : stale) f.delete();
        } catch (final Throwable ignored) { }

        // Pinned tiles live in their own root, untouched by the trim logic / clearAll. Each pinned
        // region has its own subdirectory named by the sanitized region id; tiles use the same
        // {tileId}.json naming scheme as the live cache.
        this.pinnedRoot = new File(cacheRoot, "osm_pinned");
        this.pinnedRoot.mkdirs();

        // Each new instance replaces the previous diagnostic instance and registers its own
        // trimmer.
        diagInstance = this;
        trimmer = () -> {
            clearMemCache();
            return UnitResult.INSTANCE;
        };
        EltaTecApp.Companion.registerCacheTrimmer(trimmer);
    }

    /**
     * Builds a live-cache path only; pinned tiles are located by building the path against a
     * region directory instead.
     */
    private File fileFor(final String tileId) {
        return new File(dir, StringConcat.concat(tileId, ".json"));
    }

    /** Returns cached tile or null if not cached at all. */
    @Nullable
    public synchronized OsmTile get(@NonNull final String tileId) {
        // Memory hit
        OsmTile cached = memCache.get(tileId);
        // Touching the live file keeps a frequently read tile at the young end of
        // enforceDiskLimit's sort; for a tile loaded from a pinned region there may be no live
        // file, and the call then has no effect.
        if (cached != null) {
            try {
                fileFor(tileId).setLastModified(System.currentTimeMillis());
            } catch (final Throwable ignored) { }
            return cached;
        }
        // Disk hit (live cache); an unreadable file is deleted and reported as a miss.
        File f = fileFor(tileId);
        if (f.exists()) {
            try {
                // Parsing before caching keeps a corrupt file out of memCache; on success the tile
                // is cached and its timestamp touched, as with a memory hit.
                OsmTile tile = fromJson((String) FileExtensions.readText(f));
                memCache.put(tileId, tile);
                f.setLastModified(System.currentTimeMillis());
                return tile;
            } catch (final Throwable t) {
                Log.w(TAG, "Failed to parse cached tile " + tileId + ": " + t.getMessage());
                f.delete();
            }
            // A live file that exists but fails to parse yields null here, so pinned regions are
            // not consulted in that case.
            return null;
        }
        // Pinned fallback: scan every region subdir for the same tile filename; the first match wins.
        File[] pinnedRegions = pinnedRoot.listFiles();
        // A pinned root that is missing or cannot be listed gives null, so the lookup ends as a
        // miss.
        if (pinnedRegions == null) return null;
        for (File regionDir : pinnedRegions) {
            if (!regionDir.isDirectory()) continue;
            // A pinned hit goes into memCache, but no timestamp is touched because pinned files
            // are never trimmed.
            File pf = new File(regionDir, tileId + ".json");
            if (!pf.exists()) continue;
            try {
                OsmTile tile = fromJson((String) FileExtensions.readText(pf));
                memCache.put(tileId, tile);
                return tile;
            } catch (final Throwable t) {
                Log.w(TAG, "Failed to parse pinned tile " + tileId + " from " + regionDir.getName() + ": " + t.getMessage());
            }
            // Reached only after a parse failure: the scan stops at the first region holding the
            // file even if a later region has a readable copy, and the pinned file is kept.
            return null;
        }
        return null;
    }

    /** True when the tile's fetchedAt is older than REFRESH_AFTER_MS and should be
     *  refetched in the background; still safe to use until then. */
    public boolean shouldBackgroundRefresh(@NonNull final OsmTile tile) {
        // Example: a tile fetched 61 days ago gives about 5,270,400,000 ms, which exceeds
        // 5,184,000,000, so the result is true; at exactly 60 days it is false because the
        // comparison is strict.
        return System.currentTimeMillis() - tile.getFetchedAt() > REFRESH_AFTER_MS;
    }

    /**
     * Memory is updated before the write, so the tile is served from memCache even when the disk
     * write fails and is only logged.
     */
    public synchronized void put(@NonNull final OsmTile tile) {
        memCache.put(tile.getId(), tile);
        try {
            File f = fileFor(tile.getId());
            FileExtensions.writeText(f, toJson(tile));
        } catch (final Throwable throwable) {
            Log.w(TAG, "Failed to persist tile " + tile.getId() + ": " + throwable.getMessage());
        }
        // Runs after every put whether or not the write succeeded; the new file has the newest
        // timestamp, so it is the last candidate for eviction.
        enforceDiskLimit();
    }

    /** Id of the tile containing the given coordinate. */
    @NonNull
    public String tileIdFor(final double lat, final double lon) {
        // Ids returned here can be passed straight to get, put, pinnedHas and tileBbox.
        return Companion.tileIdFor(lat, lon);
    }

    /** Bbox (minLat, maxLat, minLon, maxLon) for a given tile id. Accepts ids with or
     *  without the `v3` prefix. */
    @NonNull
    public double[] tileBbox(@NonNull final String tileId) {
        // Example: "v3_50_-2" and "50_-2" both give minLat 1.0, maxLat 1.02, minLon -0.04 and
        // maxLon -0.02, up to floating-point rounding.
        return Companion.tileBbox(tileId);
    }

    /** Total on-disk size of the live cache (every `.json` file in `dir`). Returns 0 when
     *  the dir can't be listed. */
    public long diskUsageBytes() {
        // Counts only .json files directly inside the live directory, so pinned regions and any
        // other files are excluded.
        File[] files = dir.listFiles(f -> FilesKt.getExtension(f).equals("json"));
        if (files == null) return 0L;
        long sum = 0L;
        for (final File f : files) sum += f.length();
        return sum;
    }

    /** Wipe the live cache only. Pinned regions on disk are NOT touched — they have their own
     *  delete entry point. Returns the number of tile files found. */
    public synchronized int clearAll() {
        // Clearing memory also drops pinned tiles held there; get reloads them from their region
        // directories.
        memCache.clear();
        File[] files = dir.listFiles(f -> FilesKt.getExtension(f).equals("json"));
        if (files == null) files = new File[0];
        int count = files.length;
        for (final File f : files) {
            f.delete();
        }
        Log.i(TAG, "Cache cleared: " + count + " tiles removed");
        return count;
    }

    /** Drop the in-memory LRU copy only. Files untouched,
     *  so subsequent get() calls still read from disk. */
    public synchronized void clearMemCache() {
        // Called by the registered trimmer; because the files stay, later get calls refill
        // memCache one tile at a time.
        memCache.clear();
    }

    /** Counts and byte sizes of live, pinned and in-memory tiles. */
    @NonNull
    public Map<String, Object> diagnosticSnapshot() {
        // Tiles
        List<File> liveFiles;
        // Unlike diskUsageBytes, the live count includes every entry in the directory, not just
        // .json files; a failed listing gives an empty list so the snapshot still returns.
        try {
            File[] files = dir.listFiles();
            liveFiles = files != null ? ArraysKt.toList(files) : null;
        } catch (final Throwable t) {
            liveFiles = null;
        }
        if (liveFiles == null) liveFiles = (List) EmptyLists.INSTANCE;
        // Pinned regions: walk recursively (each region subdir holds many `<tile>.json`).
        List<File> pinnedFiles;
        try {
            FileWalkSequence walk = new FileWalkSequence(pinnedRoot, WalkDirection.TOP_DOWN);
            // Only entries whose isFile is true are kept, so region directories themselves add
            // nothing to pinned_count or pinned_bytes.
            pinnedFiles = (List) SequencesKt.toList(new FilteredSequence(walk, true, f -> ((File) f).isFile()));
        } catch (final Throwable t) {
            pinnedFiles = null;
        }
        if (pinnedFiles == null) pinnedFiles = (List) EmptyLists.INSTANCE;
        // The method is not synchronized on the instance, so these sizes are a point-in-time view
        // that a concurrent put may change.
        long liveBytes = 0L;
        for (final File f : liveFiles) liveBytes += f.length();
        long pinnedBytes = 0L;
        for (final File f : pinnedFiles) pinnedBytes += f.length();
        int memCount;
        synchronized (memCache) {
            memCount = memCache.size();
        }
        return LabelTable.mapOf(
                new LabelEntry("live_count", liveFiles.size()),
                new LabelEntry("live_bytes", liveBytes),
                new LabelEntry("pinned_count", pinnedFiles.size()),
                new LabelEntry("pinned_bytes", pinnedBytes),
                new LabelEntry("mem_count", memCount)
        );
    }

    // ── Pinned (downloaded-for-offline) regions ──────────────────────────────────
    // Pinned tiles are stored under osm_pinned/{regionId}/{tileId}.json and live outside
    // the size-limited live cache. They are read by get() as a fallback.

    /** Persist a tile under a pinned region directory. Overwrites if already present. */
    public synchronized void putPinned(@NonNull final OsmTile tile, @NonNull final String regionId) {
        // Going through put also means enforceDiskLimit applies to this tile.
        if (StringUtils.isBlank(regionId)) {
            // Blank region id falls back to the live cache.
            put(tile);
            return;
        }
        // Pinned writes never call enforceDiskLimit, so region directories have no size cap;
        // caching the tile in memory lets the next get return it without a scan.
        memCache.put(tile.getId(), tile);
        File regionDir = new File(pinnedRoot, sanitizeRegionId(regionId));
        regionDir.mkdirs();
        try {
            FileExtensions.writeText(new File(regionDir, tile.getId() + ".json"), toJson(tile));
        } catch (final Throwable t) {
            Log.w(TAG, "Failed to persist pinned tile " + tile.getId() + " for " + regionId + ": " + t.getMessage());
        }
    }

    /** True if a tile under this region is already present on disk. */
    public synchronized boolean pinnedHas(@NonNull final String tileId, @NonNull final String regionId) {
        // Only checks that the file exists; its contents are not parsed, so a corrupt pinned file
        // still counts as present.
        File f = new File(new File(pinnedRoot, sanitizeRegionId(regionId)), tileId + ".json");
        return f.exists();
    }

    /** Total on-disk size of one region's pinned tiles. 0 when not downloaded yet. */
    public long pinnedRegionSizeBytes(@NonNull final String regionId) {
        File regionDir = new File(pinnedRoot, sanitizeRegionId(regionId));
        // A region never downloaded, or already removed by forgetPinnedRegion, has no directory
        // and reports 0.
        if (!regionDir.isDirectory()) return 0L;
        File[] files = regionDir.listFiles(f -> FilesKt.getExtension(f).equals("json"));
        long sum = 0L;
        if (files != null) for (File f : files) sum += f.length();
        return sum;
    }

    /** Total on-disk size across every pinned region. */
    public long pinnedTotalSizeBytes() {
        // Looks one level below pinnedRoot and counts only .json files, so the total can be lower
        // than diagnosticSnapshot's pinned_bytes, which includes every file in the walk.
        File[] regions = pinnedRoot.listFiles();
        if (regions == null) return 0L;
        long sum = 0L;
        for (File region : regions) {
            if (!region.isDirectory()) continue;
            File[] files = region.listFiles(f -> FilesKt.getExtension(f).equals("json"));
            if (files != null) for (File f : files) sum += f.length();
        }
        return sum;
    }

    /** Delete every pinned tile for one region and the region directory itself. The live cache
     *  on disk is left untouched. Returns the count of removed files. */
    public synchronized int forgetPinnedRegion(@NonNull final String regionId) {
        File regionDir = new File(pinnedRoot, sanitizeRegionId(regionId));
        if (!regionDir.isDirectory()) return 0;
        File[] files = regionDir.listFiles();
        if (files == null) return 0;
        int removed = 0;
        for (final File f : files) {
            if (FilesKt.getExtension(f).equals("json")) {
                // Removing by file name also drops a memory copy that came from the live cache
                // under the same tile id; a later get reloads it from the live file.
                memCache.remove(FilesKt.getNameWithoutExtension(f));
            }
            // Every deleted entry counts, including non-.json files; an entry that fails to
            // delete, such as a non-empty subdirectory, is not counted.
            if (f.delete()) removed++;
        }
        // File.delete removes a directory only when it is empty, so the region directory remains
        // if any entry above was left; the result is ignored.
        regionDir.delete();
        return removed;
    }

    /**
     * Keeps letters, digits, '_' and '-' and drops everything else, so '/' and '.' never reach the
     * directory name. Example: "North Holland/2" becomes "NorthHolland2"; ids that differ only in
     * dropped characters map to the same directory.
     */
    private String sanitizeRegionId(@NonNull final String regionId) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < regionId.length(); i++) {
            char c = regionId.charAt(i);
            if (Character.isLetterOrDigit(c) || c == '_' || c == '-') sb.append(c);
        }
        return sb.toString();
    }

    // ── Serialization ─────────────────────────────────────────────────────────

    public String toJson(@NonNull final OsmTile tile) {
        // Short keys written here are the ones fromJson reads; optional values are left out when
        // null, false or empty, and fromJson restores them as null, false or an empty list.
        try {
            JSONObject root = new JSONObject();
            root.put("id", tile.getId());
            root.put("minLat", tile.getMinLat());
            root.put("maxLat", tile.getMaxLat());
            root.put("minLon", tile.getMinLon());
            root.put("maxLon", tile.getMaxLon());
            // shouldBackgroundRefresh later compares this timestamp with the current time.
            root.put("fetchedAt", tile.getFetchedAt());

            JSONArray schools = new JSONArray();
            for (final OsmSchool s : tile.getSchools()) {
                JSONObject o = new JSONObject();
                o.put("id", s.getOsmId());
                o.put("lat", s.getLat());
                o.put("lon", s.getLon());
                if (s.getName() != null) o.put("name", s.getName());
                schools.put(o);
            }
            root.put("schools", schools);

            JSONArray roads = new JSONArray();
            for (final OsmRoadSegment r : tile.getRoads()) {
                JSONObject o = new JSONObject();
                o.put("id", r.getOsmId());
                if (r.getMaxSpeedKmh() != null) o.put("speed", r.getMaxSpeedKmh().intValue());
                o.put("hw", r.getHighway());
                if (r.getName() != null) o.put("name", r.getName());
                if (r.getToll()) o.put("toll", true);
                if (r.getOperator() != null) o.put("op", r.getOperator());
                // Heights and weights are written as doubles and narrowed back to float by
                // fromJson.
                if (r.getMaxHeightM() != null) o.put("mh", (double) r.getMaxHeightM());
                if (r.getMaxWeightT() != null) o.put("mw", (double) r.getMaxWeightT());
                if (!r.getDestination().isEmpty()) {
                    JSONArray dst = new JSONArray();
                    for (final String s : r.getDestination()) dst.put(s);
                    o.put("dst", dst);
                }
                if (!r.getDestinationRef().isEmpty()) {
                    JSONArray dref = new JSONArray();
                    for (final String s : r.getDestinationRef()) dref.put(s);
                    o.put("dref", dref);
                }
                if (!r.getDestinationLanes().isEmpty()) {
                    JSONArray dlns = new JSONArray();
                    for (final List<String> lane : r.getDestinationLanes()) {
                        JSONArray laneArr = new JSONArray();
                        for (final String tag : lane) laneArr.put(tag);
                        dlns.put(laneArr);
                    }
                    o.put("dlns", dlns);
                }
                if (!r.getTurnLanes().isEmpty()) {
                    JSONArray tlns = new JSONArray();
                    for (final Set<String> lane : r.getTurnLanes()) {
                        JSONArray laneArr = new JSONArray();
                        for (final String tag : lane) laneArr.put(tag);
                        tlns.put(laneArr);
                    }
                    o.put("tlns", tlns);
                }
                if (r.getExitTo() != null) o.put("ex", r.getExitTo());
                JSONArray geom = new JSONArray();
                // Each point becomes a two-element array of pt[0] and pt[1]; any further elements
                // of a point array are not stored.
                for (final double[] pt : r.getGeometry()) {
                    JSONArray p = new JSONArray();
                    p.put(pt[0]);
                    p.put(pt[1]);
                    geom.put(p);
                }
                o.put("g", geom);
                roads.put(o);
            }
            root.put("roads", roads);

            // The juncs key is left out entirely when there are no junctions; fromJson treats a
            // missing array as empty.
            if (!tile.getJunctions().isEmpty()) {
                JSONArray juncs = new JSONArray();
                for (final OsmJunction j : tile.getJunctions()) {
                    JSONObject o = new JSONObject();
                    o.put("id", j.getOsmId());
                    o.put("lat", j.getLat());
                    o.put("lon", j.getLon());
                    if (j.getRef() != null) o.put("ref", j.getRef());
                    if (j.getName() != null) o.put("name", j.getName());
                    if (j.getExitTo() != null) o.put("ex", j.getExitTo());
                    juncs.put(o);
                }
                root.put("juncs", juncs);
            }

            JSONArray pois = new JSONArray();
            for (final OsmPoi p : tile.getPois()) {
                JSONObject o = new JSONObject();
                o.put("id", p.getOsmId());
                o.put("lat", p.getLat());
                o.put("lon", p.getLon());
                // The kind is stored by constant name, so a renamed PoiKind constant makes
                // fromJson skip stored entries of that kind.
                o.put("k", p.getKind().name());
                if (p.getName() != null) o.put("name", p.getName());
                if (p.getBrand() != null) o.put("brand", p.getBrand());
                if (p.getCapacity() != null) o.put("cap", p.getCapacity().intValue());
                if (p.getUnbarriered()) o.put("nb", true);
                pois.put(o);
            }
            root.put("pois", pois);
            return root.toString();
        } catch (final Throwable throwable) {
            // Any failure, such as a JSONException for a non-finite double, propagates unchecked;
            // put and putPinned catch it and only log.
            throw sneakyThrow(throwable);
        }
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast has no effect after erasure, so the throwable is thrown as is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

    public OsmTile fromJson(@NonNull final String json) throws JSONException {
        // Throws JSONException for text that is not an object, or when a required field is
        // missing: the top-level id, bounds or fetchedAt, a road's id or g, or the id and
        // coordinates of a school, junction or POI. get catches this.
        JSONObject root = new JSONObject(json);
        List<OsmSchool> schools = new ArrayList<>();
        JSONArray sarr = root.optJSONArray("schools");
        // Missing schools, roads, juncs or pois arrays are read as empty, so a file without one of
        // them still loads.
        if (sarr == null) sarr = new JSONArray();
        for (int i = 0; i < sarr.length(); i++) {
            JSONObject o = sarr.getJSONObject(i);
            schools.add(new OsmSchool(o.getLong("id"), o.getDouble("lat"), o.getDouble("lon"),
                    o.has("name") ? o.getString("name") : null));
        }

        List<OsmRoadSegment> roads = new ArrayList<>();
        JSONArray rarr = root.optJSONArray("roads");
        if (rarr == null) rarr = new JSONArray();
        for (int i = 0; i < rarr.length(); i++) {
            JSONObject o = rarr.getJSONObject(i);
            // g is required for every road; a segment without geometry makes the whole tile fail
            // to parse.
            JSONArray garr = o.getJSONArray("g");
            List<double[]> geom = new ArrayList<>(garr.length());
            for (int j = 0; j < garr.length(); j++) {
                JSONArray p = garr.getJSONArray(j);
                geom.add(new double[]{p.getDouble(0), p.getDouble(1)});
            }
            // Absent destination and lane arrays all take this EmptyLists.INSTANCE reference
            // instead of a new list per road.
            final List empty = EmptyLists.INSTANCE;
            List<String> dst = o.has("dst") ? jsonStringList(o.getJSONArray("dst")) : empty;
            List<String> dref = o.has("dref") ? jsonStringList(o.getJSONArray("dref")) : empty;
            List<List<String>> dlns = o.has("dlns") ? jsonStringListList(o.getJSONArray("dlns")) : empty;
            List<Set<String>> tlns = o.has("tlns") ? jsonStringSetList(o.getJSONArray("tlns")) : empty;
            // hw falls back to "residential" when absent; toJson always writes it, so the default
            // only matters for files that lack the key.
            roads.add(new OsmRoadSegment(
                    o.getLong("id"),
                    o.has("speed") ? Integer.valueOf(o.getInt("speed")) : null,
                    o.has("name") ? o.getString("name") : null,
                    Objects.requireNonNull(o.optString("hw", "residential")),
                    geom,
                    o.optBoolean("toll", false),
                    o.has("op") ? o.getString("op") : null,
                    o.has("mh") ? Float.valueOf((float) o.getDouble("mh")) : null,
                    o.has("mw") ? Float.valueOf((float) o.getDouble("mw")) : null,
                    dst, dref, dlns, tlns,
                    o.has("ex") ? o.getString("ex") : null
            ));
        }

        List<OsmJunction> junctions = new ArrayList<>();
        JSONArray jarr = root.optJSONArray("juncs");
        if (jarr == null) jarr = new JSONArray();
        for (int i = 0; i < jarr.length(); i++) {
            JSONObject o = jarr.getJSONObject(i);
            junctions.add(new OsmJunction(
                    o.getLong("id"),
                    o.getDouble("lat"),
                    o.getDouble("lon"),
                    o.has("ref") ? o.getString("ref") : null,
                    o.has("name") ? o.getString("name") : null,
                    o.has("ex") ? o.getString("ex") : null
            ));
        }

        List<OsmPoi> pois = new ArrayList<>();
        JSONArray parr = root.optJSONArray("pois");
        if (parr == null) parr = new JSONArray();
        for (int i = 0; i < parr.length(); i++) {
            JSONObject o = parr.getJSONObject(i);
            PoiKind kind;
            try {
                // valueOf throws for a name with no matching constant, and getString throws when k
                // is missing; both are caught so only that POI is dropped, not the tile.
                kind = PoiKind.valueOf(o.getString("k"));
            } catch (final Throwable t) {
                kind = null;
            }
            if (kind == null) continue; // unknown or missing kind → skip
            pois.add(new OsmPoi(
                    o.getLong("id"),
                    o.getDouble("lat"),
                    o.getDouble("lon"),
                    kind,
                    o.has("name") ? o.getString("name") : null,
                    o.has("brand") ? o.getString("brand") : null,
                    o.has("cap") ? o.getInt("cap") : null,
                    o.optBoolean("nb", false)
            ));
        }

        // The lists are passed as schools, roads, pois, junctions, which differs from the order
        // they were parsed in.
        return new OsmTile(
                root.getString("id"),
                root.getDouble("minLat"),
                root.getDouble("maxLat"),
                root.getDouble("minLon"),
                root.getDouble("maxLon"),
                root.getLong("fetchedAt"),
                schools, roads, pois, junctions);
    }

    @NonNull
    private List<String> jsonStringList(final JSONArray array) throws JSONException {
        // Element order is preserved; these lists are new ArrayLists, unlike the shared empty
        // default used when a key is missing.
        List<String> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    /** Read a JSONArray-of-JSONArrays into List<List<String>>. Used for the per-lane
     *  destination field. */
    @NonNull
    private List<List<String>> jsonStringListList(final JSONArray array) throws JSONException {
        List<List<String>> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            list.add(jsonStringList(array.getJSONArray(i)));
        }
        return list;
    }

    /** Same shape as jsonStringListList but each lane materialises as a Set<String>
     *  for the turn-lane field. */
    @NonNull
    private List<Set<String>> jsonStringSetList(final JSONArray array) throws JSONException {
        List<Set<String>> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            // toSet drops duplicate tags within a lane, while the outer list keeps one entry per
            // lane in order.
            list.add(CollectionsKt.toSet(jsonStringList(array.getJSONArray(i))));
        }
        return list;
    }

    private synchronized void enforceDiskLimit() {
        // The setting is in megabytes: 50 becomes 52,428,800 bytes, and a limit of 0 or less turns
        // trimming off.
        long maxBytes = AppSettings.INSTANCE.getCacheSizeLimitMb() * 1024L * 1024L;
        if (maxBytes <= 0) return;

        File[] files = dir.listFiles(f -> FilesKt.getExtension(f).equals("json"));
        if (files == null) return;

        long totalBytes = 0;
        for (final File f : files) totalBytes += f.length();
        // Example: a 1 MB limit is 1,048,576 bytes; three 400 KB files total 1,228,800, so the
        // oldest file is deleted, leaving 819,200, and the loop stops.
        if (totalBytes <= maxBytes) return;

        // Sort oldest first (LRU eviction by file modification time)
        List<File> sorted = ArraysKt.toList(files);
        // Because get touches timestamps on hits, modification time tracks last use as well as
        // last write.
        Collections.sort(sorted, new ModifiedTimeComparator());

        int evicted = 0;
        for (final File f : sorted) {
            if (totalBytes <= maxBytes) break;
            long size = f.length();
            String tileId = FilesKt.getNameWithoutExtension(f);
            // A failed delete leaves the total unchanged and the loop moves to the next oldest
            // file; the memory copy is removed only once the file is gone.
            if (f.delete()) {
                totalBytes -= size;
                memCache.remove(tileId);
                evicted++;
            }
        }

        if (evicted > 0) {
            Log.i(TAG, "Disk cache trimmed: evicted " + evicted + " tiles (" + maxBytes / 1024 / 1024 + " MB limit)");
        }
    }

    public static final class Companion {
        private Companion() { }

        /** The most recently created cache instance, for diagnostics. */
        @Nullable
        public OsmTileCache getDiagInstance() {
            return diagInstance;
        }

        @NonNull
        public double[] tileBbox(@NonNull final String tileId) {
            // Parts after the two indices are ignored; an id with too few parts fails with
            // IndexOutOfBoundsException, and a non-numeric part fails with NumberFormatException.
            List parts = StringUtils.split(tileId, new String[]{"_"});
            // Example: "v3_50_-2" splits into v3, 50 and -2; the first part matches TILE_PREFIX,
            // so reading starts at index 1.
            int start = !parts.isEmpty() && Intrinsics.areEqual(parts.get(0), TILE_PREFIX) ? 1 : 0;
            int latIdx = Integer.parseInt((String) parts.get(start));
            int lonIdx = Integer.parseInt((String) parts.get(start + 1));
            // The index times the step gives the south-west corner, and one more step gives the
            // opposite edge, matching the floor used by tileIdFor.
            double minLat = latIdx * TILE_STEP_DEG;
            double minLon = lonIdx * TILE_STEP_DEG;
            return new double[]{minLat, minLat + TILE_STEP_DEG, minLon, TILE_STEP_DEG + minLon};
        }

        @NonNull
        public String tileIdFor(final double lat, final double lon) {
            // Flooring before the int cast fixes the index for negative coordinates: -0.03 gives
            // about -1.5, floored to -2, where the cast alone would give -1. The two indices are
            // joined with the prefix "v3_" and separator "_".
            return StringTemplates.join((int) Math.floor(lat / TILE_STEP_DEG), (int) Math.floor(lon / TILE_STEP_DEG), "v3_", "_");
        }
    }
}
