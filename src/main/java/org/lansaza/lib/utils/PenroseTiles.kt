/*
 * Builds a tiling of kites and darts once, at construction, and paints it on request. Seed kites
 * around one point are subdivided a set number of times. Each pass shrinks the tiles by phi and
 * drops repeated tiles. draw then turns every tile into a four-point path, filled and, if asked,
 * outlined in colours chosen by the tile's index.
 */
package org.lansaza.lib.utils

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import kotlin.math.cos
import kotlin.math.sin

/**
 * Computes and draws a Penrose tiling made of kites and darts
 */
class PenroseTiles(
    private val width: Int,
    private val height: Int,
    private val strokeWidth: Float = 1f,
    private val fillColorFactory: ((size: Int, current: Int) -> Int) = { _, _ -> Color.WHITE },
    private val strokeColorFactory: ((size: Int, current: Int) -> Int) = { _, _ -> Color.BLACK },
    subdivisions: Int = 5
) {

    private enum class Type { Kite, Dart }
    // Equality and hashing use type, position and rotation but not size. Two tiles merge only when
    // their coordinates are exactly equal as doubles.
    private class Tile(var type: Type, var x: Double, var y: Double, var rotation: Double, var size: Double) {

        override fun equals(other: Any?): Boolean {
            if (other !is Tile) return false

            return type == other.type &&
                    x == other.x &&
                    y == other.y &&
                    rotation == other.rotation
        }

        override fun hashCode(): Int {
            var result = 7
            result = 37 * result + x.hashCode()
            result = 37 * result + y.hashCode()
            result = 37 * result + rotation.hashCode()
            result = 37 * result + type.hashCode()
            return result
        }
    }

    // The seeds are built on a doubled area, so their centre sits at (width, height); draw shifts
    // it back.
    private var tiles: List<Tile> = subdivide(createSeedTiles(width * 2, height * 2), subdivisions)

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // Only a starting colour; draw sets the colour again for every tile.
        color = fillColorFactory(0,0)
        style = Paint.Style.FILL
    }

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = strokeColorFactory(0,0)
        style = Paint.Style.STROKE
        strokeWidth = this@PenroseTiles.strokeWidth
    }

    // @formatter:off
    private val tilePoints = mapOf(
        Type.Kite to arrayOf(phi, phi,  phi),
        Type.Dart to arrayOf(-phi, -1.0, -phi)
    )
    // @formatter:on

    private fun subdivide(list: ArrayList<Tile>, depth: Int): List<Tile> {
        if (depth <= 0) {
            return list
        }
        val newTiles = ArrayList<Tile>()

        for (d in list) {
            val x = d.x
            val y = d.y
            val a = d.rotation
            // Children are 1/phi of the parent's size, while their offsets use phi times the
            // parent's size.
            val size = d.size / phi
            when (d.type) {
                // A dart becomes one kite at its own anchor, turned 180°, and two darts moved and
                // turned by -144° and +144°.
                Type.Dart -> {
                    newTiles.add(Tile(Type.Kite, x, y, a + 5 * angle, size))
                    var s = 1
                    for (i in 0..1) {
                        val oX = x + cos(a - 4.0 * angle * s) * phi * d.size
                        val oY = y - sin(a - 4.0 * angle * s) * phi * d.size
                        newTiles.add(Tile(Type.Dart, oX, oY, a - 4.0 * angle * s, size))
                        s *= -1
                    }
                }
                // A kite becomes two darts at its anchor, turned by -144° and +144°, and two kites
                // moved along a-36° and a+36° and turned by +108° and -108°.
                Type.Kite -> {
                    var s = 1
                    for (i in 0..1) {
                        newTiles.add(Tile(Type.Dart, x, y, a - 4.0 * angle * s, size))
                        val oX = x + cos(a - 1.0 * angle * s) * phi * d.size
                        val oY = y - sin(a - 1.0 * angle * s) * phi * d.size
                        newTiles.add(Tile(Type.Kite, oX, oY, a + 3.0 * angle * s, size))
                        s *= -1
                    }
                }
            }
        }
        // Overlapping tiles produced by neighbours are dropped
        return subdivide(ArrayList(newTiles.distinct()), depth - 1)
    }

    private fun createSeedTiles(witdh: Int, height: Int): ArrayList<Tile> {
        val list = ArrayList<Tile>()
        var currentAngle = angle
        currentAngle += Math.PI / 2
        // Starting at 126° and stepping 72° while below 540° gives six kites: 126°, 198°, 270°,
        // 342°, 414° and 486°.
        while (currentAngle < Math.PI * 3) {
            val f = 2.5
            // The size is two fifths of the doubled width: a width of 500 gives 400.
            list.add(Tile(Type.Kite, witdh / 2.0, height / 2.0, currentAngle, witdh / f))
            currentAngle += angle * 2
        }
        return list
    }


    fun draw(canvas: Canvas) {
        // Moves the seed centre (width, height) to (width / 2, 0), the middle of the top edge.
        canvas.translate(-width / 2f, -height.toFloat())
        var index = 0
        for (t in tiles) {
            var a = t.rotation
            // The vertices lie at rotation - 36°, rotation and rotation + 36°, each pts[i] * size
            // from the anchor. Because y is subtracted, the angles run counter-clockwise on
            // screen.
            a -= angle
            val p = Path()
            p.moveTo(t.x.toFloat(), t.y.toFloat())
            // Darts use negative multipliers, so their vertices fall on the other side of the
            // anchor from a kite's.
            val pts = tilePoints[t.type]!!
            for (i in 0..2) {
                val xa = t.x + pts[i] * t.size * cos(a)
                val ya = t.y - pts[i] * t.size * sin(a)
                p.lineTo(xa.toFloat(), ya.toFloat())
                a += angle
            }
            p.close()
            // The colour factories get the tile count and this tile's position in subdivision
            // order.
            fillPaint.color = fillColorFactory(tiles.size, index)
            canvas.drawPath(p, fillPaint)
            if (strokeWidth > 0) {
                strokePaint.color = strokeColorFactory(tiles.size, index)
                canvas.drawPath(p, strokePaint)
            }
            index++
        }
    }

    companion object {
        /**
         * The golden ratio, about 1.618.
         */
        val phi = (1 + Math.sqrt(5.0)) / 2
        /**
         * 36° in radians.
         */
        val angle = Math.toRadians(36.0)
    }
}
