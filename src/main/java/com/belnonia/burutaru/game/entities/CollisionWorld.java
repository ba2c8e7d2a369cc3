/*
 * Keeps a flat list of colliders, each a shape tagged with one type bit and the object that owns
 * it, and answers overlap, ray and circle queries against them. Every query walks the whole list
 * and skips colliders that are disabled, outside the mask or whose owner is not alive. Where it
 * can, it rejects a collider by bounding box before testing each shape element. Results go into a
 * caller's CollisionInfo, which each query resets first. The scratch vectors, ray and box are
 * fields reused by every query, so one CollisionWorld must not run two queries at the same time.
 */
package com.belnonia.burutaru.game.entities;

import com.belnonia.bauzoid.graphics.sprite.SpriteTransform;
import com.belnonia.bauzoid.math.Line2;
import com.belnonia.bauzoid.math.MathUtil;
import com.belnonia.bauzoid.math.Vector2;
import com.belnonia.bauzoid.math.collision.AABoundingBox;
import com.belnonia.bauzoid.math.collision.BaseShapeElement;
import com.belnonia.bauzoid.math.collision.Shape;
import com.belnonia.burutaru.game.entities.enemies.EnemyInstance;
import com.belnonia.burutaru.game.entities.level.elements.BaseLevelElement;

import java.util.Vector;

/**
 * Holds the collision shapes of the level's terrain, the enemies and the ship. Every query takes a
 * bit mask of what it tests against: LEVEL (terrain), ENEMIES and SHIP.
 */
public class CollisionWorld
{
	/**
	 * The type values are single bits, so masks combine with OR: LEVEL | SHIP is 5 and matches
	 * terrain and ship but not enemies.
	 */
	public static final int LEVEL = 1;
	public static final int ENEMIES = 2;
	public static final int SHIP = 4;

	/**
	 * Result of a query; reset by every query.
	 */
	public static class CollisionInfo
	{
		/**
		 * Summed over every element hit in a SAT query, so two overlaps pushing right by 3 and by
		 * 2 give 5.
		 */
		public Vector2 penetrationVector = new Vector2();
		public Vector2 contactPoint = new Vector2();
		public Ship collidingShip = null;
		public EnemyInstance collidingEnemyInstance = null;
		public BaseLevelElement collidingLevelObject = null;

		public void reset()
		{
			penetrationVector.set(0, 0);
			contactPoint.set(0, 0);
			collidingShip = null;
			collidingEnemyInstance = null;
			collidingLevelObject = null;
		}
	}

	/**
	 * A registered shape; a disabled collider is ignored.
	 */
	public static class ColliderInfo
	{
		public boolean enabled = true;
		private int mType;
		private Shape mShape;
		private Object mOwner;

		private ColliderInfo(int type, Shape shape, Object owner)
		{
			mType = type;
			mShape = shape;
			mOwner = owner;
		}

		/**
		 * The collider's type bit must be in the mask and its owner must report itself alive. Any
		 * type other than ENEMIES and SHIP is treated as a level element.
		 */
		private boolean isActive(int mask)
		{
			if(!enabled || (mType & mask) == 0)
				return false;
			if(mType == ENEMIES)
				return ((EnemyInstance)mOwner).isAlive();
			if(mType == SHIP)
				return ((Ship)mOwner).isAlive();
			return ((BaseLevelElement)mOwner).isAlive();
		}

		/**
		 * Only the first collider of each kind found by a query is recorded; later hits of the
		 * same kind leave that field as it is.
		 */
		private void fill(CollisionInfo info)
		{
			if(mType == ENEMIES && info.collidingEnemyInstance == null)
				info.collidingEnemyInstance = (EnemyInstance)mOwner;
			else if(mType == SHIP && info.collidingShip == null)
				info.collidingShip = (Ship)mOwner;
			else if(mType == LEVEL && info.collidingLevelObject == null)
				info.collidingLevelObject = (BaseLevelElement)mOwner;
		}
	}

	/**
	 * Colliders are never removed here; a dead owner or enabled = false is what takes one out of
	 * the queries.
	 */
	private Vector<ColliderInfo> mColliders = new Vector<ColliderInfo>();

	/**
	 * Scratch values filled by the shape elements and by worldToSprite, kept as fields so queries
	 * allocate nothing.
	 */
	private Vector2 mPenetration = new Vector2();
	private Vector2 mContact = new Vector2();
	private Vector2 mLocal = new Vector2();
	private Line2 mLocalRay = new Line2();
	/**
	 * Broad-phase box, rebuilt at the start of the SAT and raycast queries.
	 */
	private AABoundingBox mBox = new AABoundingBox();

	public ColliderInfo addEnemyCollider(EnemyInstance enemy, Shape shape)
	{
		return add(ENEMIES, shape, enemy);
	}

	public ColliderInfo addShipCollider(Ship ship, Shape shape)
	{
		return add(SHIP, shape, ship);
	}

	public ColliderInfo addLevelCollider(BaseLevelElement element, Shape shape)
	{
		return add(LEVEL, shape, element);
	}

	private ColliderInfo add(int type, Shape shape, Object owner)
	{
		ColliderInfo info = new ColliderInfo(type, shape, owner);
		mColliders.add(info);
		return info;
	}

	/**
	 * Tests the moving shape, moved by move, against the colliders (SAT).
	 * @param out Receives the summed push-out vector and the first collider of each kind hit
	 */
	public boolean checkCollisionSat(int mask, Shape moving, Vector2 move, CollisionInfo out)
	{
		out.reset();
		// The box is the moving shape's current box shifted by move, so it covers where the shape
		// will end up, not the path in between.
		AABoundingBox box = moving.getTransformedBoundingBox();
		mBox.min.set(box.min.x + move.x, box.min.y + move.y);
		mBox.max.set(box.max.x + move.x, box.max.y + move.y);

		boolean hit = false;
		for(int i = 0; i < mColliders.size(); i++)
		{
			ColliderInfo c = mColliders.get(i);
			// Skipping the moving shape itself keeps a registered shape, such as the ship's, from
			// colliding with itself.
			if(c.mShape == moving || !c.isActive(mask) || !mBox.intersects(c.mShape.getTransformedBoundingBox()))
				continue;

			boolean hitThis = false;
			for(int e = 0; e < moving.getShapeElementCount(); e++)
			{
				if(moving.getShapeElement(e).collide(c.mShape, move, mPenetration, mContact))
				{
					out.penetrationVector.addVector(mPenetration);
					// Each hit overwrites the contact, so the reported point is that of the last
					// element hit.
					out.contactPoint.setFrom(mContact);
					hitThis = true;
				}
			}

			if(hitThis)
			{
				c.fill(out);
				hit = true;
			}
		}
		return hit;
	}

	/**
	 * Casts the segment from pos to pos + dir and reports the nearest hit.
	 */
	public boolean checkCollisionRaycast(int mask, Vector2 pos, Vector2 dir, CollisionInfo out)
	{
		out.reset();
		// A collider whose box misses the ray's box cannot be hit, so it is skipped before the
		// per-element tests.
		mBox.setFromRay(pos, dir);

		float nearest = Float.MAX_VALUE;
		ColliderInfo nearestCollider = null;
		for(int i = 0; i < mColliders.size(); i++)
		{
			ColliderInfo c = mColliders.get(i);
			if(!c.isActive(mask) || !mBox.intersects(c.mShape.getTransformedBoundingBox()))
				continue;

			// The elements test the ray in sprite pixels
			SpriteTransform t = c.mShape.transform;
			// Both ray ends are mapped into this collider's sprite space so the elements can test
			// in their own coordinates.
			worldToSprite(t, pos.x, pos.y, mLocal);
			mLocalRay.a.setFrom(mLocal);
			worldToSprite(t, pos.x + dir.x, pos.y + dir.y, mLocal);
			mLocalRay.b.setFrom(mLocal);

			for(int e = 0; e < c.mShape.getShapeElementCount(); e++)
			{
				if(!c.mShape.getShapeElement(e).collideRayCast(mLocalRay, mContact))
					continue;

				// The hit is mapped back to world space before measuring, so distances from
				// different colliders compare in one space.
				t.spriteToWorld(mContact.x, mContact.y, mContact);
				float dx = mContact.x - pos.x, dy = mContact.y - pos.y;
				// Squared distances avoid a square root and keep the same order; a hit 3 right and
				// 4 down of pos scores 25.
				if(dx * dx + dy * dy < nearest)
				{
					nearest = dx * dx + dy * dy;
					nearestCollider = c;
					out.contactPoint.setFrom(mContact);
				}
			}
		}

		// With no hit, out stays as reset. The nearest collider fills out only once, at the end,
		// so its owner is the one reported.
		if(nearestCollider == null)
			return false;

		nearestCollider.fill(out);
		return true;
	}

	/**
	 * Tests a circle against the colliders' outlines and insides.
	 */
	public boolean checkCollisionPoint(int mask, float x, float y, float radius, CollisionInfo out)
	{
		out.reset();

		boolean hit = false;
		for(int i = 0; i < mColliders.size(); i++)
		{
			ColliderInfo c = mColliders.get(i);
			// Unlike the SAT and raycast queries, every matching collider is recorded, and the
			// contact is simply the circle centre.
			if(c.isActive(mask) && touchesCircle(c.mShape, x, y, radius))
			{
				c.fill(out);
				out.contactPoint.set(x, y);
				hit = true;
			}
		}
		return hit;
	}

	/**
	 * @return The living enemy instance nearest to the point, or null
	 */
	public EnemyInstance findClosestEnemy(float x, float y)
	{
		EnemyInstance result = null;
		float nearest = Float.MAX_VALUE;
		for(int i = 0; i < mColliders.size(); i++)
		{
			ColliderInfo c = mColliders.get(i);
			if(!c.isActive(ENEMIES))
				continue;

			// Distance is measured to the shape's transform position, not to its outline. It
			// starts from Float.MAX_VALUE, so the first living enemy always wins the first
			// comparison.
			float dx = c.mShape.transform.x - x, dy = c.mShape.transform.y - y;
			if(dx * dx + dy * dy < nearest)
			{
				nearest = dx * dx + dy * dy;
				result = (EnemyInstance)c.mOwner;
			}
		}
		return result;
	}

	/**
	 * Adds the living enemy instances that the circle touches to out.
	 */
	public void findEnemiesInRange(Vector<EnemyInstance> out, float x, float y, float radius)
	{
		for(int i = 0; i < mColliders.size(); i++)
		{
			ColliderInfo c = mColliders.get(i);
			// Out is appended to, not cleared, so the caller empties it between uses.
			if(c.isActive(ENEMIES) && touchesCircle(c.mShape, x, y, radius))
				out.add((EnemyInstance)c.mOwner);
		}
	}

	private boolean touchesCircle(Shape shape, float x, float y, float radius)
	{
		// The outline test alone misses a circle lying wholly inside a shape, hence the inside
		// test of the centre below.
		if(shape.intersectsCircleSqr(x, y, radius * radius))
			return true;

		// Only the centre is tested for being inside, in sprite coordinates where the elements
		// live.
		worldToSprite(shape.transform, x, y, mLocal);
		for(int e = 0; e < shape.getShapeElementCount(); e++)
		{
			BaseShapeElement element = shape.getShapeElement(e);
			if(element.isInside(mLocal.x, mLocal.y))
				return true;
		}
		return false;
	}

	/**
	 * The inverse of SpriteTransform.spriteToWorld
	 */
	private static void worldToSprite(SpriteTransform t, float x, float y, Vector2 out)
	{
		// Undoes the translation, then the rotation, then adds the pivot and applies mirroring
		// within the sprite's width and height. With the sprite at (100, 100), angle 0, pivot (40,
		// 20) and no mirroring, world (110, 100) becomes sprite (50, 20).
		float dx = x - t.x, dy = y - t.y;
		float sin = MathUtil.sin(t.angle), cos = MathUtil.cos(t.angle);
		float sx = dx * cos - dy * sin + t.pivotX;
		float sy = dx * sin + dy * cos + t.pivotY;
		out.set(t.mirrorX ? t.w - sx : sx, t.mirrorY ? t.h - sy : sy);
	}
}
